/*
 * Abstract Component with Context and ContextUtil fields that are left unset here.
 */
package com.pelritix.baselib.component;

import com.pelritix.baselib.component.base.ContextUtil;
import com.pelritix.baselib.service.Context;

/**
 * ClassName: Container
 *
 */
public abstract class Container extends Component {
	 protected Context context;
	 protected ContextUtil contextUtil;
}
