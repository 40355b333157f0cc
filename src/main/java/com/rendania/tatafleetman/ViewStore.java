package com.rendania.tatafleetman;

public class ViewStore {

    /**
     * Static, so shared by all callers; reads 0 until setint is called.
     */
    public static int  v;

    public static void setint(int integer)
    {
    	v = integer;
    }

    // You can read the value in later with this
    public static int getint()
    {
        return v;
    }
}
