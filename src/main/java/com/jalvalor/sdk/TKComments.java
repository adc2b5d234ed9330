package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

/**
 * Rows of the TKComments class as a typed object. TKCloud.initialize registers it.
 */
public class TKComments extends AVObject {
}
