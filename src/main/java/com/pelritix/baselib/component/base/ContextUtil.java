/*
 * Manages named nodes in a transaction Context. It can clone a field under a new key, move a node
 * to a new key, and record which keys go back to the client. makeEBStreamPkg then reads the
 * recorded keys in order and adds copies of the list and field nodes bound to them to a response
 * stream. The keys are looked up only when the package is built, so whatever is bound at that
 * moment is what gets returned.
 */
package com.pelritix.baselib.component.base;

import com.pelritix.baselib.component.Component;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.Context;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlEBStream;
import com.pelritix.baselib.xml.element.XmlField;
import com.pelritix.baselib.xml.element.XmlList;

import java.util.ArrayList;

/**
 * 提供对上下文(交易流通讯域)进行节点克隆，移位，添加返回包元素等操作
 */
public class ContextUtil
    extends Component
{
    /**
     * 上下文（交易流通讯域）
     */
    private Context context;

    /**
     * 保存返回客户端元素的key值
     */
    private ArrayList returnKeys = new ArrayList();

    /**
     * 构造函数
     * @param context
     */
    public ContextUtil(Context context)
    {
        this.context = context;
        // The logger field comes from Component; the registry entry "logger.FrameLog" is cast to
        // CustomLogger, so an entry of another type fails here with ClassCastException.
        this.logger = (CustomLogger) ServiceRegistry.getInstance().lookup("logger.FrameLog");
    }

    /**
     * 克隆原字段结点，原节点id保持不变，生成新id结点并保存到context
     * </p>
     * 注：只克隆字段（XmlField）节点
     *
     * @param srcKey
     *            需被克隆的原节点id
     * @param desKey
     *            新生成的id
     */
    public void cloneField(String srcKey, String desKey)
    {
        Object srcObj = context.lookup(srcKey);

        // Only XmlField sources are cloned; a missing key or any other node type leaves the
        // context unchanged.
        if (srcObj instanceof XmlField)
        {
            String value = ((XmlField) srcObj).getValue();
            XmlField field = XmlDocument.createXmlField(desKey, value);
            context.bind(desKey, field);
        }

    }

    /**
     * 将原节点移入到新节点下（内存级），以方便获取
     *
     * @param srcKey
     *            需被移位的原节点id
     * @param desKey
     *            新生成的id
     */
    public void assignKey(String srcKey, String desKey)
    {
        Object obj = context.lookup(srcKey);
        // The source key is unbound before desKey is bound, so when srcKey equals desKey the
        // object simply ends up bound again under the same key.
        context.unbind(srcKey);
        if (obj instanceof XmlField)
        {
            String value = ((XmlField) obj).getValue();
            // A field is rebuilt under the new name with the old value, a list is renamed in place
            // through its name attribute, and anything else is rebound unchanged.
            obj = XmlDocument.createXmlField(desKey, value);
        }
        else if (obj instanceof XmlList)
        {
            ((XmlList) obj).addAttribute("name", desKey);
        }
        context.bind(desKey, obj);
    }

    /**
     * 将某个节点放到上下文中，以便生成通讯包返回客户端时用
     *
     * @param key
     *            需放回通讯流节点(id)
     */
    public void assignReturnPkgKey(String key)
    {
        // Keys are only recorded here and duplicates are kept, so a key added twice produces two
        // copies of its node in the response package.
        returnKeys.add(key);
    }

    /**
     * 将原节点移入到新节点下（内存级）,将新节点指定为返回通讯包某个节点，以方便获取
     *
     * @param srcKey
     *            原节点（xml节点）id
     * @param desKey
     *            新id
     */
    public void assignReturnPkgKey(String srcKey, String desKey)
    {
        // Renaming comes first, so the return list holds desKey and makeEBStreamPkg finds the
        // moved node under that key.
        assignKey(srcKey, desKey);
        assignReturnPkgKey(desKey);
    }

    /**
     * 生成返回的通讯包
     *
     * @param ebResPkg
     */
    public void makeEBStreamPkg(XmlEBStream ebResPkg)
    {
        // returnKeys is never cleared, so calling this twice appends the same nodes to the package
        // again.
        for (int i = 0; i < returnKeys.size(); i++)
        {
            String key = (String) returnKeys.get(i);

            //得到需要存入返回包的xml节点
            Object obj = context.lookup(key);

            // Keys with nothing bound, or bound to something other than XmlList or XmlField, are
            // skipped without error.
            if (null != obj)
            {
                if (obj instanceof XmlList)
                {
                    // createCopy is called before wrapping, so the package gets its own element
                    // rather than the one still held in the context.
                    ebResPkg.addList(new XmlList(((XmlList) obj).getElement().createCopy()));
                }
                else if (obj instanceof XmlField)
                {
                    ebResPkg.addField(new XmlField(((XmlField) obj).getElement().createCopy()));
                }
            }
        }
    }

}
