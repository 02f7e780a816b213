package com.bridafen.ekyc_sajag;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A class to make popup window
 */
public class CustomPopUpWindow_online implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private View popupView;
    private View parentView;
    public EditText initailamt;
    /**
     * Constructor class to initialize PopUpWindow
     */
    public CustomPopUpWindow_online(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * Method for opening the popup
     */
    public void openPopupWindow(View view) {
        // Both try blocks pass failures to GlobalClass.error instead of throwing to the caller.
        try{
        // inflate the popup layout
        popupView = getViewLayout(R.layout.popup_window);

        // create a new popup window
        popupWindow = getPopupWindow(popupView, parentView, 0,0);

        try{
        // set the focus and touch behaviour
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Applies the focus and touch changes to the window that was already created.
        popupWindow.update();

        // The field is looked up in the view passed in, not in the inflated popup layout.
        initailamt = (EditText) view.findViewById(R.id.initailamt);

        //display the popup window
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        // The listener does nothing, so dismissing needs no cleanup.
        popupWindow.setOnDismissListener(new PopUpDismissListener());
        }catch (Exception e){
            GlobalClass.error(e);
        }
    }catch(Exception e){
        GlobalClass.error(e);

    }
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Getting the layout view that need to be displayed in the popup window
     */
    private View getViewLayout(int layoutId) {
        // initialize a pop up window type
        LayoutInflater layoutInflater = (LayoutInflater) GlobalClass.mainContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so layout params on the layout file's root are not applied.
        return layoutInflater.inflate(layoutId, null);
    }

    /**
     * Getting the pop up window; width and height are not used, the window wraps its content
     */
    public PopupWindow getPopupWindow(View popupView, View parentView, int width, int height) {

        PopupWindow popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        return popupWindow;
    }



    /**
     * To handle the actions when pop is dismissed
     */
    private class PopUpDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
        }
    }

}
