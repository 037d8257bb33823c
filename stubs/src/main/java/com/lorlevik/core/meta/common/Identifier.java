package com.lorlevik.core.meta.common;

import java.io.Serializable;

/**
 * Stand-in of the host's meta identifier. An identifier is its text form (see IdentifierFactory):
 * two identifiers are equal when their text forms are, and toString gives the text form.
 */
public abstract class Identifier implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String text;

  protected Identifier(String text) {
    this.text = text;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Identifier && text.equals(((Identifier) other).text);
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }

  @Override
  public String toString() {
    return text;
  }
}
