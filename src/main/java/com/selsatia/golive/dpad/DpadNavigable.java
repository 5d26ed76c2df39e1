/*
 * Lets an object hand out the BaseDpadNavigation that handles its remote-control keys.
 */
package com.selsatia.golive.dpad;

public interface DpadNavigable {

    BaseDpadNavigation getDpadNavigation();
}
