/*
 * Holds a title and a minimum value, both public and set by the constructor.
 */
package com.zalvero.rogueschoice;

public class ScoreBoard
{
    public String title;
    public int minValue;

    public ScoreBoard(String p_title, int p_minValue)
    {
        title = p_title;
        minValue = p_minValue;
    }

}
