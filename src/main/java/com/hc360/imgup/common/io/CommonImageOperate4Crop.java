/*
 * Crops images held as byte arrays, using CommonImageOperateGM to read their size and format and
 * to cut regions. One path trims an image to fit a frame by keeping its top-left part. The other
 * slices an image into horizontal strips: it computes strip corners with crop and then cuts each
 * strip as jpg.
 */
package com.hc360.imgup.common.io;

import com.hc360.imgup.common.bean.ImageInfo;

public class CommonImageOperate4Crop
{
	/**
	 * 超出框大小时，从左上角按框大小裁图
	 * 
	 * @param fileContent
	 * @param frameWidth
	 * @param frameHight
	 * @return
	 */
	public byte[] cropImg4FrameSize(byte[] fileContent, int frameWidth,
			int frameHight)
	{
		ImageInfo info = CommonImageOperateGM.getImageInfo(fileContent);
		int width = info.getImageWidth();
		int height = info.getImageHeight();

		// Only the oversized side is reduced: an 800x300 image in a 500x400 frame becomes 500x300
		// taken from (0,0). An image already inside the frame is returned as the same array.
		if (height > frameHight || width > frameWidth)
		{
			int cropWidth = width;
			int cropHeight = height;

			if (height > frameHight && width > frameWidth)
			{
				cropWidth = frameWidth;
				cropHeight = frameHight;
			} else if (height > frameHight)
			{
				cropWidth = width;
				cropHeight = frameHight;
			} else if (width > frameWidth)
			{
				cropWidth = frameWidth;
				cropHeight = height;
			}

			fileContent = CommonImageOperateGM.cropImg(fileContent, 0, 0,
					cropWidth, cropHeight, info.getImageFormat());
		}

		return fileContent;
	}

	/**
	 * 大图切割为小图
	 * 
	 * @param fileContent
	 * @param averageHeight
	 * @return
	 */
	public byte[][] cropBigImg2LittleImgsTransverse(byte[] fileContent,
			int averageHeight)
	{
		// The strip count is image height divided by averageHeight, rounded down. crop turns 0
		// into 1, so an image shorter than averageHeight yields one strip; a non-positive
		// averageHeight gives null.
		if (averageHeight <= 0)
		{
			return null;
		}

		ImageInfo info = CommonImageOperateGM.getImageInfo(fileContent);
		int[][][] areas = cropTransverse(info.getImageWidth(), info
				.getImageHeight(), info.getImageHeight() / averageHeight);

		byte[][] areaContents = new byte[areas.length][];

		for (int i = 0; i < areas.length; i++)
		{
			int[][] area = areas[i];

			// Width and height are the corner differences; output is always requested as jpg
			// whatever the input format.
			areaContents[i] = CommonImageOperateGM.cropImg(fileContent,
					area[0][0], area[0][1], area[1][0] - area[0][0],
					area[1][1] - area[0][1], "jpg");
		}

		return areaContents;
	}

	/**
	 * 横切，根据长宽返回每块的左上、右下两个点
	 * 
	 * @param width
	 * @param height
	 * @param partsCntOfHight
	 * @return
	 */
	int[][][] cropTransverse(int width, int height, int partsCntOfHight)
	{
		return crop(width, height, 1, partsCntOfHight);
	}

	/**
	 * 切割，根据长宽返回每块的左上、右下两个点
	 * 
	 * @param width
	 * @param height
	 * @param partsCntOfwidth
	 * @param partsCntOfHight
	 * @return
	 */
	int[][][] crop(int width, int height, int partsCntOfwidth,
			int partsCntOfHight)
	{
		if (partsCntOfwidth == 0)
		{
			partsCntOfwidth = 1;
		}

		if (partsCntOfHight == 0)
		{
			partsCntOfHight = 1;
		}

		// Integer division leaves the remainder to the last row and column, which extend to the
		// full height and width; e.g. height 1000 in 3 parts gives strips 0-333, 333-666 and
		// 666-1000.
		int avgWidth = width / partsCntOfwidth;
		int avgHeight = height / partsCntOfHight;

		// 第一维度表示切割的小图的顺序，第二维度表示切割小图的坐标点，第三维度有两个位置，0表示x轴坐标，1表示y轴坐标。
		int[][][] areas = new int[partsCntOfwidth * partsCntOfHight][2][2];

		int[][] area = null;
		for (int i = 0; i < partsCntOfHight; i++)
		{
			for (int j = 0; j < partsCntOfwidth; j++)
			{
				// Areas are stored row by row: index = row * columns + column.
				area = areas[i * partsCntOfwidth + j];

				int[] pointUpLeft = area[0];
				int[] pointDownRight = area[1];

				pointUpLeft[0] = (j) * avgWidth;
				pointUpLeft[1] = i * avgHeight;

				boolean isLastColumn = j == (partsCntOfwidth - 1);
				boolean isLastRow = i == (partsCntOfHight - 1);

				if (isLastColumn && isLastRow)
				{
					pointDownRight[0] = width;
					pointDownRight[1] = height;
				} else if (isLastColumn)
				{
					pointDownRight[0] = width;
					pointDownRight[1] = pointUpLeft[1] + avgHeight;
				} else if (isLastRow)
				{
					pointDownRight[0] = pointUpLeft[0] + avgWidth;
					pointDownRight[1] = height;
				} else
				{
					pointDownRight[0] = pointUpLeft[0] + avgWidth;
					pointDownRight[1] = pointUpLeft[1] + avgHeight;
				}
			}
		}

		return areas;
	}

}
