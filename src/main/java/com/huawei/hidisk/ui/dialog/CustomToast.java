/*
 * Shows a toast with the custom_toast layout, using text from either a string resource id or a
 * plain string. Both overloads inflate the layout, set toast_message, apply the duration and show
 * the toast.
 */
package com.huawei.hidisk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.gallery.R;

public class CustomToast {
    
    public static void showToast(Context context, int strID, int howlong)
    {
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null); 
        TextView textTV =  (TextView)view.findViewById(R.id.toast_message);
        textTV.setText(strID);
        Toast toast = new Toast(context);
        toast.setView(view);
        // howlong goes straight to setDuration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(howlong);
        toast.show();
    }

    public static void showToast(Context context, String message, int howlong)
    {
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null); 
        TextView textTV =  (TextView)view.findViewById(R.id.toast_message);
        textTV.setText(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        // Same duration rule as the resource-id overload: pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(howlong);
        toast.show();
    }

}
