package com.leo.simplearcloader;

/**
 * Stand-in for SimpleArcLoader's loader: only its styles are used.
 */
public class SimpleArcLoader {

    public enum STYLE { COMPLETE_ARC }
}
