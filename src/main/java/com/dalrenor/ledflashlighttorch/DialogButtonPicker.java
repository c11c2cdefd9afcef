/*
 * Shows a title-less dialog on a transparent window with six colour buttons that spin without
 * stopping. Tapping a button stores four drawable resource ids in the default shared preferences
 * under btnOnVal, btnOfVal, onBg and ofBg, and MainActivity reads these back, using the yellow set
 * until any have been stored. onCreate has to set the content view before ViewsInitializaiton
 * looks up the buttons, and the buttons have to be found before ApplyRotaion and the listener
 * registrations use them. While a button is held, onTouch swaps in a pressed background and
 * restores it on release, then lets the touch go through so that onClick still writes the theme.
 */
package com.dalrenor.ledflashlighttorch;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

/**
 * One instance serves as both the click listener and the touch listener for all six buttons, and
 * each callback tells the buttons apart by view id.
 */
public class DialogButtonPicker extends Dialog implements View.OnClickListener,View.OnTouchListener {

    /**
     * Kept so that onCreate can reach the default preferences and onTouch can load drawables from
     * its resources.
     */
    Context mContext;
    /**
     * These are null until ViewsInitializaiton runs inside onCreate, so nothing may touch them
     * before the dialog is first shown.
     */
    ImageButton btnRed,btnYellow,btnOrange,btnBlue,btnGreen,btnPink;
    /**
     * Assigned at the end of onCreate, after the listeners are registered. Those listeners run
     * later on the same UI thread, so onClick always sees this field already set.
     */
    SharedPreferences sharedPreferences;

    /**
     * The constructor only stores the context, and the views are built in onCreate, which Dialog
     * runs when the dialog is first shown.
     */
    public DialogButtonPicker(Context context) {
        super(context);
        this.mContext = context;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Requesting the dialog for no title
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView. Android throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Full transperant background
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //Setting the view of the dialog
        setContentView(R.layout.dialog_button_picker);
        //Initialization of the Views and Animation
        ViewsInitializaiton();
        // The fields are passed in the order of the parameter names. Inside ApplyRotaion the
        // parameters shadow the fields of the same names, so they refer to the same six buttons.
        ApplyRotaion(btnBlue, btnRed, btnYellow, btnOrange, btnGreen, btnPink);
        //Setting Button controls

        this.btnBlue.setOnClickListener(this);
        // All six click registrations, and the six touch registrations after them, lead to the
        // single onClick and onTouch of this class.
        this.btnGreen.setOnClickListener(this);
        this.btnYellow.setOnClickListener(this);
        this.btnRed.setOnClickListener(this);
        this.btnPink.setOnClickListener(this);
        this.btnOrange.setOnClickListener(this);
        //Button Touch Events
        this.btnOrange.setOnTouchListener(this);
        this.btnPink.setOnTouchListener(this);
        this.btnRed.setOnTouchListener(this);
        this.btnYellow.setOnTouchListener(this);
        this.btnGreen.setOnTouchListener(this);
        this.btnBlue.setOnTouchListener(this);
        // SharedPreferance Initalization
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        this.dismiss();
    }
    /**
     * findViewById searches the content view, so this returns nulls if it runs before
     * setContentView. Each cast assumes the layout declares that id as an ImageButton.
     */
    public void ViewsInitializaiton(){
        this.btnRed =(ImageButton)findViewById(R.id.btnRed);
        this.btnYellow=(ImageButton)findViewById(R.id.btnYellow);
        this.btnOrange=(ImageButton)findViewById(R.id.btnOrange);
        this.btnBlue=(ImageButton)findViewById(R.id.btnBlue);
        this.btnGreen=(ImageButton)findViewById(R.id.btnGreen);
        this.btnPink=(ImageButton)findViewById(R.id.btnPink);
    }
    /**
     * A single RotateAnimation object drives all six buttons, so they turn in step. It makes three
     * full turns, 1080 degrees, every 5000 ms at a linear rate, which is 216 degrees per second.
     * It repeats forever and pivots at the centre of each view, because 0.5 is relative to the
     * view's own size.
     */
    public void ApplyRotaion(ImageButton btnBlue,ImageButton btnRed,ImageButton btnYellow,
                             ImageButton btnOrange,ImageButton btnGreen,ImageButton btnPink){
        RotateAnimation rotate = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        btnBlue.startAnimation(rotate);
        btnRed.startAnimation(rotate);
        btnYellow.startAnimation(rotate);
        btnOrange.startAnimation(rotate);
        btnGreen.startAnimation(rotate);
        btnPink.startAnimation(rotate);
    }

    @Override
    public void onClick(View v) {
        int value=v.getId();
        // One editor collects all four writes, so a single commit stores the whole theme together.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // A view id that matches no case puts nothing, and the commit below then writes no
        // changes.
        switch (value){
            case R.id.btnRed:
                editor.putInt("btnOnVal", R.drawable.red_on);
                editor.putInt("btnOfVal", R.drawable.red_off);
                editor.putInt("onBg", R.drawable.red_light_on_bg);
                editor.putInt("ofBg", R.drawable.red_light_of_bg);
                break;
            case R.id.btnYellow:
                editor.putInt("btnOnVal", R.drawable.yellow_on);
                editor.putInt("btnOfVal", R.drawable.yellow_off);
                editor.putInt("onBg", R.drawable.yellow_light_on_bg);
                editor.putInt("ofBg", R.drawable.yellow_light_of_bg);
                break;
            case R.id.btnOrange:
                editor.putInt("btnOnVal", R.drawable.orange_on);
                editor.putInt("btnOfVal", R.drawable.orange_off);
                editor.putInt("onBg", R.drawable.orange_light_on_bg);
                editor.putInt("ofBg", R.drawable.orange_light_of_bg);
                break;
            case R.id.btnBlue:
                editor.putInt("btnOnVal", R.drawable.blue_on);
                editor.putInt("btnOfVal", R.drawable.blue_off);
                editor.putInt("onBg", R.drawable.blue_light_on_bg);
                editor.putInt("ofBg", R.drawable.blue_light_of_bg);
                break;
            case R.id.btnGreen:
                editor.putInt("btnOnVal", R.drawable.green_on);
                editor.putInt("btnOfVal", R.drawable.green_of);
                editor.putInt("onBg", R.drawable.green_light_on_bg);
                editor.putInt("ofBg", R.drawable.green_light_of_bg);
                break;
            case R.id.btnPink:
                editor.putInt("btnOnVal", R.drawable.pink_on);
                editor.putInt("btnOfVal", R.drawable.pink_off);
                editor.putInt("onBg", R.drawable.pink_light_on_bg);
                editor.putInt("ofBg", R.drawable.pink_light_of_bg);
                break;
        }
        // commit writes synchronously on the UI thread and returns a success flag that goes
        // unchecked here. After this line, MainActivity reads the new ids from the same default
        // preferences.
        editor.commit();
    }

    /**
     * Shows the pressed background on ACTION_DOWN and restores the normal one on ACTION_UP or
     * ACTION_CANCEL.
     * Returning false leaves the event unconsumed, so the view still runs its click handling and
     * onClick fires after the touch.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is used rather than the masked action. For a single finger, DOWN, UP and
        // CANCEL compare equal, but secondary-pointer events carry pointer bits, match no case and
        // leave the background unchanged.
        int action = event.getAction();
        int id=v.getId();
        switch (id){
            case R.id.btnRed:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The single-argument Resources.getDrawable is used here.
                        // View.setBackground needs API 16, which is why the method is marked for
                        // JELLY_BEAN. Every branch below follows the same pattern with its own
                        // colour's normal and _p drawables.
                        btnRed.setBackground(mContext.getResources().getDrawable(R.drawable.red_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnRed.setBackground(mContext.getResources().getDrawable(R.drawable.red_btn));
                        break;
                }
                break;
            case R.id.btnYellow:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnYellow.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnYellow.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_btn));
                        break;
                }
                break;
            case R.id.btnOrange:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnOrange.setBackground(mContext.getResources().getDrawable(R.drawable.orange_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnOrange.setBackground(mContext.getResources().getDrawable(R.drawable.orange_btn));
                        break;
                }
                break;
            case R.id.btnBlue:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnBlue.setBackground(mContext.getResources().getDrawable(R.drawable.blue_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnBlue.setBackground(mContext.getResources().getDrawable(R.drawable.blue_btn));
                        break;
                }
                break;
            case R.id.btnGreen:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnGreen.setBackground(mContext.getResources().getDrawable(R.drawable.green_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnGreen.setBackground(mContext.getResources().getDrawable(R.drawable.green_btn));
                        break;
                }
                break;
            case R.id.btnPink:
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        btnPink.setBackground(mContext.getResources().getDrawable(R.drawable.pink_btn_p));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnPink.setBackground(mContext.getResources().getDrawable(R.drawable.pink_btn));
                        break;
                }
                break;
        }
        return false;
    }
}
