/*
 * Makes one delayed second attempt to bind a native ad to a view group that had no parent when it
 * was registered. If the group is attached by then, it binds through the agent. Otherwise it
 * prints a stack trace and gives up, so the ad stays unbound and no status is reported.
 */
package ad.gdt.agent;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class RegisterRetryRunnable implements Runnable {
    final ViewGroup group;
    final List<View> clickableViews;
    final NativeRegisterListener register;

    RegisterRetryRunnable(NativeRegisterListener register, ViewGroup group, List<View> clickableViews) {
        this.register = register;
        this.group = group;
        this.clickableViews = clickableViews;
    }

    public void run() {
        if (this.group.getParent() != null) {
            this.register.loadListener.agent.bindNativeAd(this.group, this.clickableViews, this.register.unifiedData, this.register.loadListener.param, this.register.adData);
        } else {
            try {
                throw new Exception(this.register.loadListener.agent.logTag +":ViewGroup 必须添加到展示窗口中");
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

}
