package qualania.filterScreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is for storing color values permanently
 */

public class ScreenSettings {

    SharedPreferences prefs;

    /**
     * Initialize the SharedPreference variable
     *
     * @param c application context
     */
    ScreenSettings(Context c) {
        // All four channels share one private preferences file.
        prefs = c.getSharedPreferences("SCREEN_SETTINGS", Context.MODE_PRIVATE);
    }

    //change integer values to hex based strings, then convert them to a signed long value
    //and since the color values range is more than integer (signed), we cast it
    //AARRGGBB
    public static int packColor(int a, int r, int g, int b) {
        // Each channel becomes two hex digits, AARRGGBB. For example, (51,0,0,0) gives "33000000",
        // which is 855638016. (255,0,0,0) gives 4278190080, which the int cast turns into
        // -16777216.
        return (int) Long.parseLong(String.format("%02x%02x%02x%02x", a, r, g, b), 16);
    }

    int getAlpha() {
        // A default of 51 out of 255 gives a 20% opaque overlay.
        return prefs.getInt("alpha", 51);
    }

    void setAlpha(int alpha) {
        // commit() writes before returning, so a getColor() right after sees the new value.
        prefs.edit().putInt("alpha", alpha).commit();
    }

    int getRed() {
        return prefs.getInt("red", 0);
    }

    void setRed(int red) {
        prefs.edit().putInt("red", red).commit();
    }

    int getGreen() {
        return prefs.getInt("green", 0);
    }

    void setGreen(int green) {
        prefs.edit().putInt("green", green).commit();
    }

    int getBlue() {
        return prefs.getInt("blue", 0);
    }

    void setBlue(int blue) {
        prefs.edit().putInt("blue", blue).commit();
    }

    /**
     * Get color values as a packed standard color
     *
     * @return color value
     */
    public int getColor() {
        return packColor(getAlpha(), getRed(), getGreen(), getBlue());
    }

}
