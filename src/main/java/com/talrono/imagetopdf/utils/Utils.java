/*
 * Helpers that resolve a displayable file name from a Uri and parse integers with a fallback
 * value.
 */
package com.talrono.imagetopdf.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class Utils {

    public static String getFileName(Context context, Uri uri){
        String result = "image";
        if(uri.getScheme().equals("content")){
            Cursor cursor = context.getContentResolver().query(uri,null,null,null,null);
            try{
                if( cursor != null && cursor.moveToFirst())
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Fall back to the last path segment when the provider gives no display name
        if (result == null){
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    /**
     * Any text that parseInt rejects, including null or 7.5, returns defaultNumber, while 42
     * returns 42.
     */
    public static int stringToInt(String numberString, int defaultNumber){
        try {
            return Integer.parseInt(numberString);
        }catch (NumberFormatException e){
            return defaultNumber;
        }
    }
}
