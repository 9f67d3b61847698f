package com.eltenix.state;

/**
 * Base class of car-state listeners. Subclasses override the states they follow.
 */
public abstract class JacState {

    /**
     * 倒车状态
     * @param state true-倒车中
     */
    public void OnBackCar(boolean state) {
    }

    /**
     * 导航界面是否可见
     * @param state true-可见
     */
    public void OnGpsVisable(boolean state) {
    }
}
