package com.app.copticreader;

// Held by Globals; the tags call no member of it.
public class Seasons {
}
