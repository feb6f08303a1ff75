/*
 * An empty subclass of BaseFragment with no members of its own.
 */
package com.ixnetix.allpai.takevideo;

import com.ixnetix.allpai.common.base.BaseFragment;

public class TakeVideoBase extends BaseFragment {
}
