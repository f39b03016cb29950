/*
 * Data-free marker type with no fields and only a public no-argument constructor.
 */
package com.fenvoza.lite.events;

public class EmptyEvent {
    public EmptyEvent(){ }
}
