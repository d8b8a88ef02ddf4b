/*
 * Five plain constants, NORTH, SOUTH, EAST, WEST and NONE, with no fields or behaviour.
 */
package net.calleza.QPay.Utils;

public enum ScenePosition {
    NORTH, SOUTH, EAST, WEST, NONE
}
