/*
 * Receives which of an alert box's three buttons was chosen, one callback per button.
 */
package com.bralaren.dragon;

public interface IAlertBoxResponder {
    void AlertBoxCallPositive();
    void AlertBoxCallNegative();
    void AlertBoxCallNeutral();
}
