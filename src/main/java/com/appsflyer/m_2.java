package com.appsflyer;

/** A store product as the game gets it: id, title (aiV), price (aiW) and type. */
public class m_2 {
    /**
     * All four fields start null; aiW holds the price as text, with no number parsing here.
     */
    public String id;
    public String aiV;
    public String aiW;
    public String type;
}
