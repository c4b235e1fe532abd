package com.vallarex.live;

public class Kind {
    public int id;
    public String name;

    public String getName() {
        return name;
    }
}
