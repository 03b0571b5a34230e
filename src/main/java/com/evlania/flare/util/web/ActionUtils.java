/*
 * Serializes a list of records into JSON text for the front end in one or more formats picked by
 * comma-separated numeric codes, and turns request parameters into a name-to-value map.
 * convertData parses the codes and hands each to JSONUtils, ExtJSUtils or FusionChartsUtils. A
 * single code returns that format's text as it is. Several codes are wrapped in one object keyed
 * by TYPE_NAMES. The params map carries the tree field names and the chart id; the class holds no
 * mutable state.
 */
package com.evlania.flare.util.web;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.flare.util.data.JSONUtils;
import com.evlania.flare.util.data.fusioncharts.FusionChartsUtils;
import com.evlania.flare.util.type.ArrayUtils;
import com.evlania.iop.NotProguard;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 描述：控制器层web的工具类
 */
@NotProguard
public class ActionUtils
{
    /**
     * json格式数据-jsonArray
     */
    public static final int JSONARRAY = 1;
    
    /**
     * grid数据
     */
    public static final int GRID = 2;
    
    /**
     * 树形数据
     */
    public static final int TREE = 3;

    /**
     * fusioncharts图形报表格式数据
     */
    public static final int CHART = 4;

    /**
     * Indexed directly by the type code, so code 1 maps to "jsonArray" and 4 to "fusioncharts";
     * index 0 has no code constant and is never reached by convertData, because code 0 is rejected
     * by the switch before the name is looked up.
     */
    public static final String[] TYPE_NAMES = {"jsonObject", "jsonArray", "grid", "tree", "fusioncharts"};
    
    /**
     * 解码HTTP请求中的参数
     * @param param
     * @param charset
     * @throws Exception
     */
    public static String transParamDecode(String param, String charset) throws Exception
    {
        // A missing parameter stays null instead of reaching URLDecoder, so callers can tell
        // absent from empty.
        if (param == null)
        {
            return null;
        }
        // URLDecoder turns '+' into a space and each %XX sequence into bytes read in the given
        // charset; an unknown charset name throws.
        return URLDecoder.decode(param, charset);
    }
    
    /**
     * 获取所有参数
     * @param request
     * @return 所有参数的Map，键值为参数名
     */
    public static Map<String, Object> getParamsFromRequest(HttpServletRequest request) throws Exception
    {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String[]> requestParams = request.getParameterMap();
        Set<Map.Entry<String, String[]>> entrySet = requestParams.entrySet();
        String key;
        String[] values;
        for (Map.Entry<String, String[]> entry : entrySet)
        {
            key = entry.getKey();
            values = entry.getValue();
            // Only the first value of a repeated parameter is kept, so "?a=1&a=2" yields a=1.
            params.put(key, values[0]);
        }
        return params;
    }
    
    /**
     * 获取所有参数
     * @param request HTTP请求对象
     * @param decodeCharset 解码字符集
     * @return 所有参数的Map，键值为参数名
     */
    public static Map<String, Object> getParamsFromRequest(HttpServletRequest request, String decodeCharset) throws Exception
    {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String[]> requestParams = request.getParameterMap();
        Set<Map.Entry<String, String[]>> entrySet = requestParams.entrySet();
        String key;
        String[] values;
        for (Map.Entry<String, String[]> entry : entrySet)
        {
            key = entry.getKey();
            values = entry.getValue();
            // Same as the overload above, but each kept first value is also URL-decoded with
            // decodeCharset before it is stored.
            String value = transParamDecode(values[0], decodeCharset);
            params.put(key, value);
        }
        return params;
    }   
    
    /**
     * 转换数据输出格式
     * @param dataType 数据格式。 1: jsonArray(不带总记录数);
     *  2: grid(必须带总条数); 3: tree; 4:chart(fusioncharts图形报表)。支持数据格式之间的组合,使用“,”分隔。如"2,3"表示将grid和tree格式的数据一并传到前台。
     * @param dataList 输出的数据
     * @param params 其它额外的参数集,这些参数可以随请求一起发送过来<br>
     *  ①处理解析tree格式的一些参数, 如结点之间的多对多字段关系等。如tree格式的ID字段为id,文本字段为text,父-子结点字段是 pid-pid,那么参数map为: {idField=id, textField=text, superField=pid, childField=pid}
     *  ②在chart也就是fusioncharts图形报表数据格式时， 必传的参数是图形ID：chartItemId。 在图形在报表目录中配置的数据不需要传输数据字段，只需要传输值字段。其它的字段都是可选的，如图形类型、是否支持多系列多维度，小数位保留，以及X、Y轴的一些属性等。
     * @throws Exception 
     */
    public static String convertData(final String dataType, final List dataList, final Map<String, String> params) throws Exception
    {
        // The total count defaults to the list size, so grid output reports exactly the number of
        // rows passed in.
        return convertData(dataType, dataList, dataList.size(), params);
    }
    
    /**
     * 转换数据输出格式
     * @param dataType 数据格式。	1: jsonArray(不带总记录数);
     *	 2: grid(必须带总条数); 3: tree; 4:chart(fusioncharts图形报表)。支持数据格式之间的组合,使用“,”分隔。如"2,3"表示将grid和tree格式的数据一并传到前台。
     * @param dataList 输出的数据
     * @param totalCount 记录总数
     * @param params 其它额外的参数集,这些参数可以随请求一起发送过来
     *  ①处理解析tree格式的一些参数, 如结点之间的多对多字段关系等。如tree格式的ID字段为id,文本字段为text,父-子结点字段是 pid-pid,那么参数map为: {idField=id, textField=text, superField=pid, childField=pid}
	 *  ②在chart也就是fusioncharts图形报表数据格式时， 必传的参数是图形ID：chartItemId。 在图形在报表目录中配置的数据不需要传输数据字段，只需要传输值字段。其它的字段都是可选的，如图形类型、是否支持多系列多维度，小数位保留，以及X、Y轴的一些属性等。
     * @throws Exception 
     */
    public static String convertData(final String dataType, final List dataList, final long totalCount, final Map<String, String> params) throws Exception
    {
        int[] dataTypeValues = null;
        try
        {
            // "2,3" becomes {2, 3}; any parse failure is rethrown with the IllegalDataType message
            // naming the whole dataType string.
            dataTypeValues = ArrayUtils.stringArray2IntArray(dataType.split(","));
        }
        catch (Exception e)
        {
            throw new Exception(FlareMessage.get("IllegalDataType", new Object[]{dataType}), e);
        }
        
        StringBuilder result = new StringBuilder();
        // Only a combined request gets the enclosing braces; a single code returns the bare format
        // text, for example "[...]" for code 1.
        if (dataTypeValues.length > 1)
        {
            result.append("{");
        }
        
        for (int i = 0; i < dataTypeValues.length; i++)
        {
            String dataStr = null;
            switch (dataTypeValues[i])
            {
                case JSONARRAY:
                {
                    dataStr = JSONUtils.list2JsonString(dataList);
                    break;
                }
                case GRID:
                {
                    // Produces an object holding the rows under "root" and totalCount under
                    // "totalCount".
                    dataStr = ExtJSUtils.list2GridJSONString(dataList, totalCount);
                    break;
                }
                case TREE:
                {
                    // The tree stays a flat array of nodes unless superField, childField and
                    // rootId are all non-empty; each node gets id and text copied from idField and
                    // textField.
                    String superField = params.get("superField");
                    String childField = params.get("childField");
                    String rootId = params.get("rootId");
                    String idField = params.get("idField");
                    String textField = params.get("textField");
                    boolean isMulti = false;
                    // Only the exact string "true" turns on the checked flag on nodes; any other
                    // value or absence leaves it off.
                    if ("true".equals(params.get("isMulti")))
                    {
                        isMulti = true;
                    }
                    String[] attributes = null;
                    String attributeStr = params.get("attributes");
                    // An empty attributes string leaves attributes null, so no "attribute"
                    // property is added to nodes.
                    if (attributeStr != null && attributeStr.length() > 0)
                    {
                        attributes = attributeStr.split(",");
                    }
                    
                    dataStr = ExtJSUtils.list2TreeJSONString(dataList, null, rootId, superField, childField, idField, textField, isMulti, attributes);
                    break;
                }
                case CHART:
                {
                    String chartItemId = params.get("chartItemId");
                    // Chart output cannot be built without this id, so its absence fails the whole
                    // conversion rather than skipping this part.
                    if (chartItemId == null)
                    {
                        throw new Exception(FlareMessage.get("MissingImportantParam", new Object[]{"chartItemId"}));
                    }
                    Map fusionChartsResultMap = FusionChartsUtils.list2FusionChartsResultMap(chartItemId, dataList);
                    // With several entries the whole map is serialized; with one, only the entry
                    // stored under chartItemId is serialized, dropping the map level.
                    if (fusionChartsResultMap.size() > 1)
                    {
                        dataStr = JSONUtils.bean2JsonString(fusionChartsResultMap);
                    }
                    else
                    {
                        dataStr = JSONUtils.bean2JsonString(fusionChartsResultMap.get(chartItemId));
                    }
                    break;
                }
                default:
                {
                    // Any code outside 1 to 4, such as 0 or 5, aborts the conversion; nothing
                    // partial is returned.
                    throw new Exception(FlareMessage.get("UnsupportedDataType", new Object[]{dataTypeValues[i]}));   
                }
            }            
            if (dataTypeValues.length == 1)
            {
                result.append(dataStr);
            }
            else
            {
                // For "2,3" the loop builds {"grid":{...},"tree":[...]}; a repeated code such as
                // "2,2" writes the same key twice.
                result.append("\"").append(TYPE_NAMES[dataTypeValues[i]]).append("\":").append(dataStr);
            }
            // The separator is written only between entries, so none follows the last piece and a
            // single code never gets one.
            if (i < dataTypeValues.length - 1)
            {
                result.append(",");
            }
        }
        
        if (dataTypeValues.length > 1)
        {
            result.append("}");
        }
        
        return result.toString();
    }
}
