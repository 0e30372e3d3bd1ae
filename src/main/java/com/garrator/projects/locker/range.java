package com.garrator.projects.locker;

import java.io.Serializable;

/**
 * One time range of a day, start sh:sm to end eh:em; -1 while a value is unset.
 */
public class range implements Serializable {
    /**
     * Hours and minutes. LevelRule skips the range while any of them is -1.
     */
    public int sh = -1, sm = -1, eh = -1, em = -1;

    public range() {
    }

    public range(int sh, int sm, int eh, int em) {
        this.sh = sh;
        this.sm = sm;
        this.eh = eh;
        this.em = em;
    }
}
