/*
 * Holds one screen visit: the screen number, the user id and the time. The constructor sets all
 * three once, and the getters only read them back, since there are no setters. toString gives the
 * one-line form that ScreenLogger writes to the log before sending.
 */
package dalvarel.pesticides.calculator.model;

import java.io.Serializable;

/**
 * One visit of a screen. It is sent as the JSON body of addScreenVisitors.
 */
public class ScreenVisitorAnalytic implements Serializable {

    private int screen;
    private String userId;
    /**
     * Epoch milliseconds.
     */
    private long date;

    public ScreenVisitorAnalytic(int screen, String userId, long date) {
        this.screen = screen;
        this.userId = userId;
        this.date = date;
    }

    public int getScreen() {
        return screen;
    }

    public String getUserId() {
        return userId;
    }

    public long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "ScreenVisitorAnalytic{" +
            "screen=" + screen +
            ", userId='" + userId + '\'' +
            ", date=" + date +
            '}';
    }
}
