/*
 * Base class for a prompt window that a remote manager drives over binder through IPromptCallback.
 * getPropDescribe reports the window's DisplayType number. updateDisplayParam turns each incoming
 * call into a Message, so hide, show or update run on the handler's Looper thread rather than the
 * binder thread. Subclasses override those three empty hooks.
 */
package com.eltenix.prompt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

public abstract class PromptController extends IPromptCallback.Stub {

    /**
     * 显示描述
     */
    public enum DisplayParam {
        DP_HIDE(0)          // 隐藏
        , DP_SHOW(1)        // 显示
        , DP_UPDATE(2)        // 更新
        ;
        public int nativeInt;
        DisplayParam(int ni) {
            nativeInt = ni;
        }
        /**
         * Indexes sTypes, so it depends on the array following nativeInt order; numbers outside
         * 0..2 throw.
         */
        public static DisplayParam nativeToType(int ni){
            return sTypes[ni];
        }
        private static DisplayParam[] sTypes = { DP_HIDE, DP_SHOW, DP_UPDATE};
    }

    public enum DisplayType {
        DT_MENU(0)      // 主界面菜单
        ,DT_REVERSING(1)     // 倒车
        ,DT_RADAR(2)     // 雷达信息
        ,DT_CAN(3)     // CAN信息
        ,DT_ADJUSTMENT(4)     // 调节
        ,DT_PHONE(5)     // 电话
        ;
        public int nativeInt;
        DisplayType(int ni) {
            nativeInt = ni;
        }
        public static DisplayType nativeToType(int ni){
            return sTypes[ni];
        }
        private static DisplayType[] sTypes = { DT_MENU, DT_REVERSING, DT_RADAR, DT_CAN, DT_ADJUSTMENT, DT_PHONE};
    }

    private DisplayType dt;

    public PromptController(DisplayType dt){
        this.dt = dt;
    }

    @Override
    public int getPropDescribe() throws RemoteException {
        // PromptManager uses this number as its registry key, so two controllers of the same type
        // replace each other there.
        return dt.nativeInt;
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // An unknown param throws inside nativeToType and is caught below, so bad input
                // only prints a stack trace.
                DisplayParam dp = DisplayParam.nativeToType(msg.what);
                switch (dp){
                    case DP_HIDE:
                        hide();
                        break;
                    case DP_SHOW:
                        show(msg.arg1 == 1);
                        break;
                    case DP_UPDATE:
                        update(msg.arg1 == 1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean updateDisplayParam(int param, boolean bMaximize)
            throws RemoteException {
        Message msg = Message.obtain();
        msg.what = param;
        msg.arg1 = bMaximize ? 1 : 0;
        // Returns before the hook runs; the result only tells whether the message was queued.
        return handler.sendMessage(msg);
    }

    public void hide(){
    }

    public void show(boolean bMaximize){
    }

    public void update(boolean bMaximize){
    }

}
