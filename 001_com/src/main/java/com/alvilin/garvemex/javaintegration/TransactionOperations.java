/*
 * Builds a semicolon-separated key=value string from a plain Map or a TWObject, and for a TWObject
 * renames each property to the real name found in its class definition's property descriptions.
 * getRealName reads a name between two #BPM4SAP# markers in the rich description, falling back to
 * a brace pattern in the plain description; getPrefillParams uses that map and rtrim drops the
 * final separator.
 */
package com.alvilin.garvemex.javaintegration;

import com.alvilin.client.persistence.TWClass;
import com.alvilin.core.TWObject;
import com.alvilin.data.twclass.TWClassProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionOperations {
	
	/**
	 * 匹配属性上的annotation
	 * 
	 *        #BPM4SAP#REAL_NAME#BPM4SAP#
	 */
	public static final String REGEX = "#BPM4SAP#[\\s\\S]*#BPM4SAP#"; 
	
	/**分割annotation分割符*/
    public static final String LINE = "#BPM4SAP#";
    
    public static final String BR_BR = "<br>";
    
	/**匹配属性上注解*/
    public static final Pattern user_custom_pat = Pattern.compile("\\{[\\s\\S]*?\\{(.+?)\\}[\\s\\S]*?\\}");
    /**
     * Greedy, so a description with more than two markers is matched from the first marker to the
     * last one.
     */
    public static final Pattern hr_pat = Pattern.compile(REGEX);

    
    public String getPrefillParams(Object bo) throws Exception {
        StringBuffer sb = new StringBuffer();
        if (bo instanceof Map) {
            Map<Object, Object> m = (Map)bo;
            for (Map.Entry<Object, Object> e : m.entrySet()) {
                sb.append(e.getKey().toString() + "=" + e.getValue() + ";");
            }
            
        } else if (bo instanceof TWObject) {
            TWObject two = (TWObject) bo;
            TWClass c = two.getTWClass();
            //{}{}{bkpf.mandt}
            List<TWClassProperty> lt = c.getDefinition().getProperties();
            Map<String, String> realMAP = getRealName(lt);
            Set<String> propertyNames = two.getPropertyNames();
            for (String f : propertyNames) {
                Object propertyValue = two.getPropertyValue(f);
                if(propertyValue instanceof TWObject) {        
                    continue;
                }
                // A property with no annotated real name falls back to its own name with
                // underscores turned to hyphens, e.g. bkpf_mandt becomes bkpf-mandt.
                String realName = (realMAP.get(f) == null) ? f.replaceAll("_", "-") : realMAP.get(f);
                sb.append(realName + "=" + propertyValue + ";");
            }
        }
        return rtrim(sb.toString(), ";");
    }

    private String rtrim(String parentStr, String end) {
        // Removes end only when it sits at the very tail: for a=1;b=2; the length is 8, i is 7 and
        // the last semicolon is at 7, giving a=1;b=2. An empty input gives i = -1 and is returned
        // unchanged.
        int i = parentStr.length() - end.length();
        if (parentStr != null && parentStr.lastIndexOf(end) == i && i != -1) {
            parentStr = parentStr.substring(0, i);
        }
        return parentStr;
    }
    
    /**
     * 匹配程序描述中的属性注解
     * @param lt
     * @return
     */
   public Map<String, String> getRealName(List<TWClassProperty> lt) {
        Map<String, String> map = new HashMap<String, String>();
        // One matcher is reused for every property by resetting it onto each description before
        // any find.
        Matcher match = hr_pat.matcher(LINE);
        for (TWClassProperty property : lt) {
        	/**程序描述属性注解*/
			String description = property.getRichDescription();
			/**TWClass 属性名*/
			String name = property.getName();
			if (description != null) {
				match = match.reset(description);
                /**按现有为方式进行匹配，结果不对，暂且认为注解出错*/
                if(match.find()) {
	    			String result = match.group();
	    			if (result != null) {
	    				// The match begins with the marker, so split yields an empty first element
	    				// and the text between the first two markers at index 1, e.g. #BPM4SAP#
	    				// bkpf.mandt #BPM4SAP# gives bkpf.mandt after trim.
	    				String[] split = result.split(LINE);
	    				/**
	    				 * 		    	#BPM4SAP#<REAL_NAME>#BPM4SAP#
	    				 * String.split之后结果应为长度为2的数组
	    				 */
		    			if (split.length > 1) {
		    				result = split[1];
		    				result = result.trim();
		    				/**真实属性名 ： TWClassProperty.属性名*/
		    				map.put(name, result);
		    			}
	    			}
	    			
                }
			}
			/**
			 * 	正常情况下 description已经含有节点属性注解，如果节点注解错误，上面程序匹配不到节点真实属性名，
			 * 使用正则表达式按现有方式匹配用户自定义注解中真实属性名
			 * 如： 程序描述内容 {}{}{bkpf.mandt}
			 * parttern:"\\{[\\s\\S]*?\\{(.+?)\\}[\\s\\S]*?\\}"
			 */
			if (!map.containsKey(name) ) {
				// The fallback reads getDescription rather than getRichDescription and keeps the
				// captured group with CR and LF removed.
				String desc = property.getDescription();
				if(desc!= null) {
					Matcher matcher = user_custom_pat.matcher(desc);
					if (matcher.find() && matcher.groupCount() == 1) {
							/**注解中真实属性名*/
							String realN = matcher.group(1);
							if (realN != null) {
								map.put(name, realN.trim().replaceAll("\r", "").replaceAll("\n", ""));
							}
					}
				}
			}
		}
        
        return map;
    }
}
