/*
 * Stores a name, value, multiplier and showStat flag, all package-private and set by the
 * constructor.
 */
package com.zalvero.rogueschoice;

public class ScoringStat
{
    String name;
    int value;
    int multiplier;
    boolean showStat;

    public ScoringStat(String p_name, int p_value, int p_multiplier, boolean p_showStat)
    {
        this.name = p_name;
        this.value = p_value;
        this.multiplier = p_multiplier;
        this.showStat = p_showStat;
    }

}
