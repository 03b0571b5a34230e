/*
 * A Spring controller under /flare/app/queryframework with three endpoints: listing rows, counting
 * rows and fetching one row by id. Each endpoint copies the request parameters into a String map,
 * requires queryId, and passes the whole map to a DataQueryService, so the service can use any
 * other parameters the client sent. The result is written to the response as text. That text is
 * converted output for lists, a bare number for counts and JSON for single beans. Any failure is
 * logged under a localized message and then rethrown.
 */
package com.evlania.flare.app.queryframework.action;

import com.evlania.flare.app.queryframework.bean.QueryResult;
import com.evlania.flare.app.queryframework.service.DataQueryService;
import com.evlania.flare.app.queryframework.service.impl.DataQueryServiceImpl;
import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.flare.util.type.StringUtils;
import com.evlania.flare.util.type.VarTypeConvertUtils;
import com.evlania.flare.util.web.ActionUtils;
import com.evlania.iop.NotProguard;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 查询的入口Action
 *
 */
@Controller
@RequestMapping("/flare/app/queryframework")
@NotProguard
public class DataQueryAction {

	private final static Logger log = Logger.getLogger(DataQueryAction.class);
	
	/**
	 * Stays null until setDataQueryService is called or getDataQueryService first runs and creates
	 * a default.
	 */
	private DataQueryService dataQueryService;
	
	@RequestMapping("/queryBeans")
	public void queryBeans(HttpServletRequest request, HttpServletResponse response) throws Exception{	
		try {
			// Must run before any parameter is read, because the servlet container ignores the
			// request encoding once parameters have been parsed.
			request.setCharacterEncoding("UTF-8");
			
			Map params = this.getParamsFromRequest(request);
			String queryId = this.getParam(params, "queryId", true);
			// Each flag is true only when its parameter is exactly "true". A missing value, or one
			// like "TRUE", means false.
			boolean isPagination = this.getIsPaginationFromParams(params);
			boolean isSorted = this.getIsSortedFromParams(params);
			// Required, like queryId: if it is missing or empty, getParam throws before the
			// service is called.
			String dataType = this.getParam(params, "dataType", true);
			QueryResult queryResult = null;
			
			/*
			 * 如果不分页
			 */
			if(!isPagination){
				/*
				 * 如果不排序
				 */
				if(!isSorted){
					// The service arguments are queryId, paging flag, start, page size, sorting
					// flag, sort field, direction and params. The four branches differ only in
					// which of these are filled.
					queryResult = this.getDataQueryService().queryBeans(queryId, false, null, null, false, null, null, params);
				/*
				 * 如果排序
				 */
				}else{
					// Here sort and dir are optional, so either may be null. The field name goes
					// through StringUtils.camel2Underline before it reaches the service.
					String sortField = this.getParam(params, "sort", false);
					sortField = StringUtils.camel2Underline(sortField);
					String sortDir = this.getParam(params, "dir", false);
					queryResult = this.getDataQueryService().queryBeans(queryId, false, null, null, true, sortField, sortDir, params);
				}
			/*
			 * 如果分页
			 */
			}else{
				// Both are required when paging. For example, start=20 and limit=10 are passed to
				// the service as the integers 20 and 10.
				Integer startIndex = VarTypeConvertUtils.string2Integer(this.getParam(params, "start", true));
				Integer pageSize = VarTypeConvertUtils.string2Integer(this.getParam(params, "limit", true));
				/*
				 * 如果不排序
				 */
				if(!isSorted){
					queryResult = this.getDataQueryService().queryBeans(queryId, true, startIndex, pageSize, false, null, null, params);
				/*
				 * 如果排序
				 */
				}else{
					String sortField = this.getParam(params, "sort", false);
					sortField = StringUtils.camel2Underline(sortField);
					String sortDir = this.getParam(params, "dir", false);
					queryResult = this.getDataQueryService().queryBeans(queryId, true, startIndex, pageSize, true, sortField, sortDir, params);
				}	
			}
			
			// Needs a non-null queryResult from the service. The params go along with dataType,
			// the list and the total count.
			String queryResultStr = ActionUtils.convertData(dataType, queryResult.getDataList(), queryResult.getTotalCount(), params);
			log.debug(queryResultStr);
			response.setCharacterEncoding("UTF-8");				
			response.getWriter().print(queryResultStr);	
		} catch (Exception e) {
			// The exception is rethrown after logging, so the container still sees the request as
			// failed.
			String msg = FlareMessage.get("QueryBeansError", new Object[0]);
			log.error(msg, e);	
			throw e;
		}
		return;	
	}
	

	@RequestMapping("/queryBeansCount")
	public void queryBeansCount(HttpServletRequest request, HttpServletResponse response) throws Exception{	
		try {
			request.setCharacterEncoding("UTF-8");
			
			Map params = this.getParamsFromRequest(request);
			String queryId = this.getParam(params, "queryId", true);
			long totalCount = this.getDataQueryService().queryBeansCount(queryId, params);
			log.debug(totalCount);
			response.setCharacterEncoding("UTF-8");				
			// The count is written as plain digits, such as 42, with no JSON wrapper.
			response.getWriter().print(totalCount);	
		} catch (Exception e) {
			String msg = FlareMessage.get("QueryBeansCountError", new Object[0]);
			log.error(msg, e);	
			throw e;
		}
		return;	
	}
	
	@RequestMapping("/queryBeanById")
	public void queryBeanById(HttpServletRequest request, HttpServletResponse response) throws Exception{	
		try {
			request.setCharacterEncoding("UTF-8");
			
			Map params = this.getParamsFromRequest(request);
			String queryId = this.getParam(params, "queryId", true);
			String id = this.getParam(params, "id", true);
			Object result = this.getDataQueryService().queryBeanById(queryId, id);
			// Uses json-lib to turn the returned bean's properties into a JSON object.
			JSONObject jObject = JSONObject.fromObject(result);
			log.debug(jObject);
			response.setCharacterEncoding("UTF-8");				
			response.getWriter().print(jObject);	
		} catch (Exception e) {
			String msg = FlareMessage.get("QueryBeanByIdError", new Object[0]);
			log.error(msg, e);	
			throw e;
		}
		return;	
	}
	
    /**
     * Returns the raw value. When isEmptyException is true, a null or "" value throws with the
     * parameter name in the message. A value of only whitespace still passes.
     */
    private String getParam(Map<String, String> params, String paramName, boolean isEmptyException) throws Exception{
    	String paramValue = params.get(paramName);
		if(isEmptyException && (paramValue == null || "".equals(paramValue))){
			String msg = FlareMessage.get("MissingImportantParam", new Object[]{paramName});
			throw new Exception(msg);
		}
		return paramValue;
    }
    
    private boolean getIsPaginationFromParams(Map<String, String> params){
		if(params.get("isPagination") != null && "true".equals(params.get("isPagination"))){
			return true;
		}
		return false;
    }
    
    private boolean getIsSortedFromParams(Map<String, String> params){
		if(params.get("isSorted") != null && "true".equals(params.get("isSorted"))){
			return true;
		}
		return false;
    }
    
	@SuppressWarnings("unchecked")
	private Map<String, String> getParamsFromRequest(HttpServletRequest request) throws Exception{
		// Every key and value is cast to String, so a non-String value in the map raised by
		// ActionUtils would throw ClassCastException here.
		Map originalParams = ActionUtils.getParamsFromRequest(request, "UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		Set<Map.Entry<String, Object>> entrySet = originalParams.entrySet();	
		for(Map.Entry entry : entrySet){
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			params.put(key, value);
		}	
		return params;
	}


	/**
	 * Falls back to a new DataQueryServiceImpl when nothing was injected, and keeps it for later
	 * calls.
	 */
	public DataQueryService getDataQueryService() {
		if(dataQueryService == null){
			dataQueryService = new DataQueryServiceImpl();
		}
		return dataQueryService;
	}


	public void setDataQueryService(DataQueryService dataQueryService) {
		this.dataQueryService = dataQueryService;
	}
	
}
