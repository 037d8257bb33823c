package com.lorlevik.core.meta.container.common;

/**
 * Stand-in of the host's states of an attribute value in a type instance.
 */
public enum State {
  NEW, DEFAULT, DELETED, CHANGED, UNCHANGED, UNINITIALIZED
}
