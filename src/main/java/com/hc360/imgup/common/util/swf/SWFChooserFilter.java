/*
 * Swing file-chooser filter that shows every directory and any file whose name ends in .swf in any
 * letter case, labelled ".swf files".
 */
package com.hc360.imgup.common.util.swf;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * SWF文件过滤器
 */
public class SWFChooserFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		// 允许子目录
		if (file.isDirectory() || (file.getName().toLowerCase().endsWith(".swf"))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescription() {
		return ".swf files";
	}
}
