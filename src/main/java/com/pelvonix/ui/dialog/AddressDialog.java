package com.pelvonix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvonix.R;

/**
 * Bottom address picker shared through a single static instance.
 */
public class AddressDialog extends Dialog {

    public AddressDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    public AddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog(context);
    }

    public AddressDialog(Context context) {
        super(context, R.style.address_dialog);
        initDialog(context);
    }

    private AddressPicker content;

    private void initDialog(Context context){
        content = new AddressPicker(context);
        setContentView(content.getView());
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, with a fixed height of 377 dp.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = dpToPx(context,377);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        content.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }

    public void setSelectListener(AddressPicker.OnAddressSelectedListener listener){
        content.setListener(listener);
    }

    //---实现单例模式
    private static AddressDialog instance;

    /**
     * 打开一个地址选择框
     * @param context 上下文环境
     * @return 返回该地址选择框
     */
    public static AddressDialog openAddressDialog(Context context){
        return openAddressDialog(context,null);
    }

    /**
     * 打开一个地址选择框
     * @param context 上下文环境
     * @return 返回该地址选择框
     */
    public static AddressDialog openAddressDialog( Context context,AddressPicker.OnAddressSelectedListener listener){
        // Created once per caller's context (a dialog shows only in the window of the screen it
        // was made for); later calls from that screen reuse it and only swap the listener, so the
        // one-argument overload clears any earlier listener by passing null.
        if(instance ==null || ((ContextWrapper) instance.getContext()).getBaseContext() != context){
            instance = new AddressDialog(context, R.style.address_dialog);
        }

        instance.content.setListener(listener);
        instance.show();
        return instance;
    }

    /**
     * 关闭选择框
     */
    public static void closeAddressDialog(){
        if(instance !=null && instance.isShowing()){
            // hide keeps the instance for the next openAddressDialog call.
            instance.hide();
        }
    }

    private int dpToPx(Context context,float dpValue){
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds up: 377 dp at density 1.5 is 565.5, giving 566 px.
        return (int)Math.ceil((density * dpValue));
    }
}
