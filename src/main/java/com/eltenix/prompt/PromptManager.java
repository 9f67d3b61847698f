/*
 * Keeps one registered prompt callback per display type and decides which prompts are shown and
 * whether they may be maximized. map holds every registered prompt keyed by its getPropDescribe
 * value, and mapShow holds the subset currently shown; MAP_LOCK guards both. Show and hide
 * requests go through requestPrompt. Back-car or GPS visibility changes refresh every shown prompt
 * with DP_UPDATE, and a prompt whose process dies is removed through its death recipient.
 */
package com.eltenix.prompt;

import android.os.IBinder;
import android.os.RemoteException;

import com.eltenix.prompt.PromptController.DisplayParam;
import com.eltenix.state.JacState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PromptManager extends JacState {

    private HashMap<Integer, PromptDeathHandler> map;
    private final Object MAP_LOCK = new Object();
    private HashMap<Integer, PromptDeathHandler> mapShow = new HashMap<>();

    public PromptManager() {
        map = new HashMap<Integer, PromptDeathHandler>();
    }

    /**
     * Always returns true, even when the remote getPropDescribe call fails; a second prompt of the
     * same type replaces the first in map.
     */
    public boolean registerPrompt(IBinder binder) {
        PromptDeathHandler handler = new PromptDeathHandler(binder);
        try {
            synchronized (MAP_LOCK) {
                handler.linkDeath();
                // The remote type query runs while MAP_LOCK is held, so a slow client delays other
                // prompt calls.
                map.put(handler.getPromptController().getPropDescribe(), handler);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 取消注册
     */
    public boolean unregisterPrompt(IBinder binder) {
        try{
            IPromptCallback propmt = IPromptCallback.Stub.asInterface(binder);
            Integer key = null;
            try {
                key = propmt.getPropDescribe();
            } catch (RemoteException e) {
                // A dead binder can no longer tell its type: match it by binder alone.
            }
            synchronized (MAP_LOCK) {
                Iterator<Map.Entry<Integer, PromptDeathHandler>> iterator = map
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, PromptDeathHandler> entry = iterator
                            .next();
                    // An entry matches if the binder (compared by toString) and, when known, the
                    // type key agree.
                    if (entry.getValue().equals(binder)
                            && (key == null || entry.getKey() == key)) {
                        // Returning right after the removal keeps the iterator from being advanced
                        // past a changed map; the shown entry for the same type is dropped too.
                        map.remove(entry.getKey());
                        entry.getValue().unlinkDeath();
                        mapShow.remove(entry.getKey());
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Always returns true; an unregistered type is ignored, and a type or param outside its enum
     * range throws and is caught.
     */
    public boolean requestPrompt(int type, int param) {
        try {
            synchronized (MAP_LOCK) {
                // A prompt may be maximized only when the back-car and GPS-visible flags are both
                // false; if either is true, bMax is false.
                boolean bMax = !bBackCar && !bGpsVisable;
                DisplayParam dp = DisplayParam.nativeToType(param);
                PromptController.DisplayType.nativeToType(type);
                PromptDeathHandler handler = map.get(type);
                if (handler != null) {
                    int key = handler.getPromptController().getPropDescribe();
                    // Hide is forwarded only if the prompt is currently shown, so a repeated hide
                    // reaches the client once.
                    if (dp == DisplayParam.DP_HIDE) {//hide
                        if (mapShow.containsKey(key)) {
                            mapShow.remove(key);
                            handler.getPromptController().updateDisplayParam(param, bMax);
                        }
                    }
                    if (dp == DisplayParam.DP_SHOW) {//show
                        // 先更新其余已显示的提示
                        updatePrompt(handler);

                        handler.getPromptController().updateDisplayParam(param, bMax);
                        if (!mapShow.containsKey(key))
                            mapShow.put(key, handler);
                    } else {
                        // Hide and update requests end here by refreshing every prompt still
                        // shown; the requested prompt gets DP_UPDATE only through this loop, and
                        // only if it is shown.
                        updatePrompt(null);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Callers hold MAP_LOCK while this iterates mapShow. It sends DP_UPDATE with the current
     * maximize flag to each shown prompt, skipping the one whose binder matches handlerIgnore.
     */
    private void updatePrompt(PromptDeathHandler handlerIgnore){
        try {
            boolean bMax = !bBackCar && !bGpsVisable;
            Iterator<Map.Entry<Integer, PromptDeathHandler>> it = mapShow.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, PromptDeathHandler> entry = it.next();
                if (handlerIgnore != null && entry.getValue().getBinder().equals(handlerIgnore.getBinder())){
                    continue;
                }
                entry.getValue().getPromptController().updateDisplayParam(DisplayParam.DP_UPDATE.nativeInt, bMax);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ties a registered binder to its callback proxy and removes the registration when the remote
     * process dies.
     */
    class PromptDeathHandler implements IBinder.DeathRecipient {

        IPromptCallback propmt;
        IBinder binder;

        public PromptDeathHandler(IBinder binder) {
            this.binder = binder;
            this.propmt = IPromptCallback.Stub.asInterface(binder);
        }

        public void linkDeath() {
            try {
                binder.linkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unlinkDeath() {
            binder.unlinkToDeath(this, 0);
        }

        @Override
        public boolean equals(Object obj) {
            // Compares against an IBinder by toString text, which unregisterPrompt relies on when
            // matching map entries.
            if (obj instanceof IBinder
                    && obj.toString().equals(binder.toString()))
                return true;
            else
                return false;
        }

        @Override
        public void binderDied() {
            // The dead binder's getPropDescribe fails, so unregisterPrompt matches the entry by
            // binder alone.
            unregisterPrompt(binder);
        }

        public IBinder getBinder() {
            return binder;
        }

        public IPromptCallback getPromptController() {
            return propmt;
        }
    }

    private boolean bBackCar = false;
    private boolean bGpsVisable = false;
    @Override
    public void OnBackCar(boolean state) {
        super.OnBackCar(state);
        // The flag is set before the refresh so updatePrompt sends the new maximize state.
        bBackCar = state;
        synchronized (MAP_LOCK) {
            updatePrompt(null);
        }
    }

    @Override
    public void OnGpsVisable(boolean state) {
        super.OnGpsVisable(state);
        bGpsVisable = state;
        synchronized (MAP_LOCK) {
            updatePrompt(null);
        }
    }
}
