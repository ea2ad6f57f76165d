package com.example.threelibrary.model;

import java.io.Serializable;

/**
 * Common base of the JSON beans. Serializable, so beans that hold them can go into Intent extras.
 */
public class BaseBean implements Serializable {
}
