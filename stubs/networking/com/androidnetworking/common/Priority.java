// Stand-in for the networking library's request priority: the one value that the app uses.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
