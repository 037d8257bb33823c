package com.lorlevik.core.meta.common;

/**
 * Stand-in of the host's externalizer of attribute values. The external form is the stand-in's
 * own: "classname|text" is the value new classname(text), for a class with a public constructor
 * taking a String (e.g. "java.lang.Long|12"); a text without "|" is that String; null is null.
 * A text that is not such a form throws IllegalArgumentException.
 */
public class DataTypesExternalizer {

  public static Object fromExternalForm(String text) {
    if (text == null || text.indexOf('|') < 0) {
      return text;
    }
    int bar = text.indexOf('|');
    try {
      return Class.forName(text.substring(0, bar)).getConstructor(String.class)
          .newInstance(text.substring(bar + 1));
    } catch (Exception e) {
      throw new IllegalArgumentException("Not an external form: " + text, e);
    }
  }
}
