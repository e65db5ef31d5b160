/*
 * Serializable record of one UI interaction event, sent as the request body of
 * EventApiService.addEvent. The static factories set the type string from the TYPE_ constants, set
 * count to 0 and stamp date with the current time, leaving the caller to give the element id,
 * screen code, label and user id. Every field has a getter and setter, and the Jackson converter
 * builds the JSON body from them.
 */
package dalvarel.pesticides.calculator.model;

import java.io.Serializable;
import java.util.Date;

public class Analytic implements Serializable {

    /**
     * Element id, parsed from the view's tag by EventLogger; it is 0 when the tag is not numeric.
     */
    private int id;
    private int count;
    private String name;
    private String userId;
    private String type;
    /**
     * Milliseconds since the Unix epoch, as returned by Date.getTime.
     */
    private long date;
    /**
     * One of the Screens codes, such as 2 for the sprayer calibration calculator.
     */
    private int screen;

    /**
     * Type labels stored in the type field; each factory below picks one.
     */
    public static String TYPE_BUTTON = "Button";
    public static String TYPE_IMAGE_BUTTON = "ImageButton";
    public static String TYPE_CARD = "Card";
    public static String TYPE_EDIT_TEXT = "EditText";
    public static String TYPE_TEXT_VIEW = "TextView";


    public Analytic() {
    }

    /**
     * Parameter order differs from field order: screen comes third, before name.
     */
    public Analytic( int id, int count, int screen, String name, String userId, String type, long date) {
        this.id = id;
        this.count = count;
        this.screen = screen;
        this.name = name;
        this.userId = userId;
        this.type = type;
        this.date = date;
    }

    /**
     * Builds a Button event with count 0 and the current time; the other factories differ only in
     * the type label.
     */
    public static Analytic getButtonInstance(int id, int screen, String name, String userId) {
        return new Analytic(id, 0, screen, name, userId, TYPE_BUTTON, new Date().getTime());
    }

    public static Analytic getCardInstance(int id, int screen, String name, String userId) {
        return new Analytic(id, 0, screen, name, userId, TYPE_CARD, new Date().getTime());
    }

    public static Analytic getEditTextInstance(int id, int screen, String name, String userId) {
        return new Analytic(id, 0, screen, name, userId, TYPE_EDIT_TEXT, new Date().getTime());
    }

    public static Analytic getTextViewInstance(int id, int screen, String name, String userId) {
        return new Analytic(id, 0, screen, name, userId, TYPE_TEXT_VIEW, new Date().getTime());
    }

    public static Analytic getImageButtonInstance(int id, int screen, String name, String userId) {
        return new Analytic(id, 0, screen, name, userId, TYPE_IMAGE_BUTTON, new Date().getTime());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    @Override
    public String toString() {
        return "Analytic{" +
            "id=" + id +
            ", count=" + count +
            ", name='" + name + '\'' +
            ", userId='" + userId + '\'' +
            ", type='" + type + '\'' +
            ", screen='" + screen + '\'' +
            ", date=" + date +
            '}';
    }
}
