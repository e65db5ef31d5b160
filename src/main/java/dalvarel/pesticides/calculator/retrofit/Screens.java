/*
 * Integer codes for the app's screens, passed as the screen argument of EventLogger calls and
 * stored in Analytic.screen.
 */
package dalvarel.pesticides.calculator.retrofit;

public class Screens {


    public static final int Home = 1;
    public static final int SprayerCalibrationCalculator = 2;
    public static final int HerbicideMixingCalculator = 3;
    public static final int InsecticideCalculator = 4;
    public static final int FungicideCalculator = 5;
    public static final int GeneralWeedManagement = 6;
    public static final int Announcements = 7;
}
