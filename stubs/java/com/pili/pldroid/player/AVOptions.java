// Stand-in for the unserved PLDroid player's AVOptions: named integer player options, accepted but not applied (no decoder here).
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String name, int value) {
    }
}
