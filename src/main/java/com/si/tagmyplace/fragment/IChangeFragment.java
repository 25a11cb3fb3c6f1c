package com.si.tagmyplace.fragment;

/**
 * Switches the shown fragment by fragment id, optionally passing data to it.
 */
public interface IChangeFragment {

    void changeFragment(String fragmentId);

    void changeFragment(String fragmentId, Object data);

}
