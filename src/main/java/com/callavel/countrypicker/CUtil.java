package com.callavel.countrypicker;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads one country from the raw countries resource.
 *
 */
public class CUtil {

    /**
     * @param code the country code
     * @param  c context
     * @return Country or null if it can't find it; the last matching line wins
     * @throws java.io.IOException if reading the resource fails
     */
    public static Country loadOne(String code, Activity c) throws IOException
    {
        Country ret = null;

        Resources res = c.getResources();
        InputStream in_s = res.openRawResource(R.raw.countries);

        BufferedReader reader = new BufferedReader(new InputStreamReader(in_s));
        try {
            String line;
            while ((line = reader.readLine()) != null) {

                // Fields are separated by "#"; an empty line yields an empty array and is skipped.
                String[] split = TextUtils.split(line, "#");
                if (split.length < 2) {
                    continue;
                }

                // Both sides are trimmed, so padding in the resource or in the argument does not
                // prevent a match.
                if(!split[4].trim().equals(code.trim()))
                {
                    continue;
                }

                //Found it

                ret = new Country();
                ret.code=split[4].trim();
                ret.name=split[3].trim();
                // Field 0 holds the dial code without a plus sign, so "52" becomes "+52".
                ret.phonecode="+"+split[0].trim();
            }
        } finally {
            // Closing the reader also closes the raw resource stream, even when reading throws.
            reader.close();
        }

        return ret;
    }

}
