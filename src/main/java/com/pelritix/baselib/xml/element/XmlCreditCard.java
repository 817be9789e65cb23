/*
 * Wraps a dom4j element for a card message with two fixed child segments, gDecl and gTxData, each
 * handed back as an XmlSegment over that child. Each accessor looks the child up first and creates
 * it only when it is absent, so repeated calls share one child element.
 */
package com.pelritix.baselib.xml.element;

import org.dom4j.Element;

/**
 * XmlCreditCard<xxxx>
 *     <Segment1>
 *         <xxx1>xxx</xxx1>
 *         <xxx2>xxx</xxx2>
 *         <xxx3>xxx</xxx3>
 *     </Segment1>
 *     <Segment2>
 *         <xxx1>xxx</xxx1>
 *         <xxx2>xxx</xxx2>
 *         <xxx3>xxx</xxx3>
 *     </Segment2>
 * </xxxx>
 */
public class XmlCreditCard extends XmlElement{

    public XmlCreditCard(Element element){
    	super(element);
    }

    public void addDeclare(){
    	XmlSegment seg = null;
    	// Both branches wrap the same gDecl child, so calling this twice reuses the one gDecl
    	// element instead of appending a second.
    	Element element = thisElement.element("gDecl");
    	if(element==null){
    		element = thisElement.addElement("gDecl");
    		seg = new XmlSegment(element);
    	}else{
    		seg = new XmlSegment(element);
    	}
    	seg.addField("cMsgType", "01");
    }

    public XmlSegment addTxData(){
    	XmlSegment seg = getTxData();
    	// A null from getTxData means there is no gTxData child yet; only then is one appended.
    	if(seg==null){
    		Element segElement = thisElement.addElement("gTxData");      //增加Segment
            seg = new XmlSegment(segElement);
    	}
        return seg;
    }
    public XmlSegment getTxData(){
    	XmlSegment seg = null;
    	Element element = thisElement.element("gTxData");
    	if(element!=null){
    		seg = new XmlSegment(element);
    	}
    	return seg;
    }
}
