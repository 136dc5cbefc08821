/*
 * Picks images for the UI: getImageForDevice maps a device name to a drawable resource id, and
 * getSizeImage picks, from a fixed list of sizes that init fills, the one nearest a requested
 * width and height and formats it as text.
 */
package com.teldevex.redmond.utils;

import com.teldevex.redmond.R;

import java.util.ArrayList;

public class ImageUtils {

    /**
     * Filled only by init; stays empty until then.
     */
    private static ArrayList<Size> sizes = new ArrayList<>();

    /**
     * Matching ignores letter case, so upper- and lower-case forms of a name give the same
     * drawable. A name matching none of the listed strings returns -1 rather than a drawable id,
     * and a null name throws NullPointerException.
     */
    public static int getImageForDevice(String deviceName){
        int image = R.drawable.rmc_m4505;

        if (deviceName.equalsIgnoreCase("rmc-01"))
            image = R.drawable.rmc_01;

        else if (deviceName.equalsIgnoreCase("rmc-02"))
            image = R.drawable.rmc_02;

        else if (deviceName.equalsIgnoreCase("rmc-250"))
            image = R.drawable.rmc_250;

        else if (deviceName.equalsIgnoreCase("rmc-4500"))
            image = R.drawable.rmc_4500;

        else if (deviceName.equalsIgnoreCase("rmc-m10"))
            image = R.drawable.rmc_m10;

        else if (deviceName.equalsIgnoreCase("rmc-m20"))
            image = R.drawable.rmc_m20;

        else if (deviceName.equalsIgnoreCase("rmc-m30"))
            image = R.drawable.rmc_m30;

        else if (deviceName.equalsIgnoreCase("rmc-m60"))
            image = R.drawable.rmc_m60;

        else if (deviceName.equalsIgnoreCase("rmc-m70"))
            image = R.drawable.rmc_m70;

        else if (deviceName.equalsIgnoreCase("rmc-m90"))
            image = R.drawable.rmc_m90;

        else if (deviceName.equalsIgnoreCase("rmc-m110"))
            image = R.drawable.rmc_m110;

        else if (deviceName.equalsIgnoreCase("rmc-m150"))
            image = R.drawable.rmc_m150;

        else if (deviceName.equalsIgnoreCase("rmc-m170"))
            image = R.drawable.rmc_m170;

        else if (deviceName.equalsIgnoreCase("rmc-m4500"))
            image = R.drawable.rmc_m4500;

        else if (deviceName.equalsIgnoreCase("rmc-m4502"))
            image = R.drawable.rmc_m4502;

        else if (deviceName.equalsIgnoreCase("rmc-m4503"))
            image = R.drawable.rmc_m4503;

        else if (deviceName.equalsIgnoreCase("rmc-m4504"))
            image = R.drawable.rmc_m4504;

        else if (deviceName.equalsIgnoreCase("rmc-m505"))
            image = R.drawable.rmc_m4505;

        else if (deviceName.equalsIgnoreCase("rmc-m4505"))
            image = R.drawable.rmc_m4505;

        else if (deviceName.equalsIgnoreCase("rmc-m4506"))
            image = R.drawable.rmc_m4506;

        else if (deviceName.equalsIgnoreCase("rmc-m4507"))
            image = R.drawable.rmc_m4507;

        else if (deviceName.equalsIgnoreCase("rmc-m4515"))
            image = R.drawable.rmc_m4515;

        else if (deviceName.equalsIgnoreCase("rmc-m4525"))
            image = R.drawable.rmc_m4525;

        else if (deviceName.equalsIgnoreCase("rmc-m4526"))
            image = R.drawable.rmc_m4526;

        else if (deviceName.equalsIgnoreCase("rmc-m45011"))
            image = R.drawable.rmc_m45011;

        else if (deviceName.equalsIgnoreCase("rmc-m45021"))
            image = R.drawable.rmc_m45021;

        // Unknown device
        else
            image = -1;

        return image;
    }

    /**
     * Must run before getSizeImage. With an empty list, sizes.get(0) throws.
     */
    public static void init(){
        // Clearing first lets init run more than once without duplicating the entries.
        sizes.clear();
        sizes.add(new Size(132,132));
        sizes.add(new Size(200,172));
        sizes.add(new Size(290,240));
        sizes.add(new Size(608,440));
    }

    // Returns the predefined size closest to the requested one, as "XxY"
    public static String getSizeImage(int width, int height){
        // Starts above any possible distance so the first entry always wins the first comparison.
        double del = Double.MAX_VALUE;
        Size temp;
        int id = 0;
        for (int i = 0; i < sizes.size(); i++) {
            temp = sizes.get(i);
            // Squared distance in the width-height plane; no square root is needed to compare. For
            // 250x200: 132x132 gives 18548, 200x172 gives 3284, 290x240 gives 3200, 608x440 gives
            // 185764, so "290x240" is returned.
            double new_del = (temp.x - width)*(temp.x - width)+(temp.y-height)*(temp.y-height);
            // Strict less-than keeps the earlier entry on a tie.
            if (new_del < del) {
                del = new_del;
                id = i;
            }
        }
        // Formats as width, the letter x, then height, such as "200x172".
        return sizes.get(id).x+"x"+sizes.get(id).y;
    }


    private static class Size{
        public int x, y;
        public Size(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
