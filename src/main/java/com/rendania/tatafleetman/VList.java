/*
 * Keeps app-wide state in static fields shared by the login screen and the screens after it: the
 * parsed vehicle list, the session token, per-status vehicle counts and an alert list. The values
 * last only as long as the process, and each setter replaces a whole value.
 */
package com.rendania.tatafleetman;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VList {

    static int gridlen;
    static boolean emailLogin;
    static VehicleData[] vlist = new VehicleData[0];
    static List<AlertData> alist = new ArrayList<AlertData>();
    static String token = "";
    static int running = 0, idle = 0, notrep = 0, ignoff = 0;
    static boolean staticthreadhandler = true;
    static int alertlen = 0;
    static boolean seenalert = true;
    static String mapvehicleselect = "all";
    static String listvehicleselect = "all";
    static String prefid = "";
    static String prefstring = "";

    static VehicleData[] origData = new VehicleData[0];

    static boolean shouldrun = true;

    /**
     * Assigns a new list instead of clearing the old one, so any earlier reference to alist keeps
     * its entries.
     */
    static void resetAlertList() {
        alist = new ArrayList<AlertData>();
        alertlen = 0;
    }

    static void setVList(VehicleData[] r) {
        vlist = r;
    }

    static VehicleData[] getVList() {
        return vlist;
    }

    /**
     * Adds the first len entries of r, then sorts the whole list by AlertData's natural order and
     * raises alertlen by len; a len larger than r.length throws.
     */
    static void appendAList(AlertData[] r, int len) {
        for (int i = 0; i < len; i++) {
            alist.add(r[i]);
        }
        Collections.sort(alist);
        alertlen += len;
    }

    static void settoken(String r) {
        token = r;
    }

    static String gettoken() {
        return token;
    }

    static void setrunning(int r) {
        running = r;
    }

    static int getrunning() {
        return running;
    }

    static void setidle(int r) {
        idle = r;
    }

    static int getidle() {
        return idle;
    }

    static void setnotrep(int r) {
        notrep = r;
    }

    static int getnotrep() {
        return notrep;
    }

    static void setignoff(int r) {
        ignoff = r;
    }

    static int getignoff() {
        return ignoff;
    }
}
