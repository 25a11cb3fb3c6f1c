package com.si.tagmyplace.fragment;

/**
 * Switches the shown fragment by class name, optionally passing data to it.
 */
public interface IChangeFragment {

    void changeFragment(String classFragment);

    void changeFragment(String classFragment, Object data);

}
