/*
 * Servlet filter that sets the request encoding to UTF-8 when the client declared none, then
 * passes the request down the chain; a declared encoding is left unchanged.
 */
package com.hc360.imgup.common.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CharSetFilter implements Filter {
	protected FilterConfig filterConfig = null;

	public void destroy() {

	}

	Log log =  LogFactory.getLog(getClass().getName());
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain) 
	throws java.io.IOException, ServletException {
		// This must happen before any parameter or body is read further down the chain, since the
		// servlet API ignores the encoding once reading has begun.
		if (req.getCharacterEncoding() == null){
			req.setCharacterEncoding("UTF-8");
		}
		filterChain.doFilter(req, res);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

}
