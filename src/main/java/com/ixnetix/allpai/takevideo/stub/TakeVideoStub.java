/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnetix.allpai.takevideo.stub;

public class TakeVideoStub {
}
