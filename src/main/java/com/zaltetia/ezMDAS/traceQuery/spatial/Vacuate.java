/*
 * Thins a track of points in two passes, each editing the given list in place and returning it.
 * The first pass drops points closer than minDistance to the point kept before them. The second
 * drops middle points lying within dpTolerance of the segment joining their neighbours. Each pass
 * checks the 200-point floor on its own input, so a list shrunk below 200 by the first pass skips
 * the second.
 */
package com.zaltetia.ezMDAS.traceQuery.spatial;

import com.zaltetia.ezMDAS.traceQuery.pojos.TraceDataInfo;

import java.util.List;

public class Vacuate {

	public List<TraceDataInfo> doVacuate(List<TraceDataInfo> trackHisNodes,double dpTolerance, double minDistance){
		trackHisNodes = dealDataByDistance(trackHisNodes,minDistance);
		trackHisNodes = dealDataByDP(trackHisNodes, dpTolerance);
		
		return trackHisNodes;
	}
	
	/**
	 * 基于密度抽稀：删除与前一保留点距离小于阈值的点（少于200个点时不处理）
	 */
	private List<TraceDataInfo> dealDataByDistance(List<TraceDataInfo> trackHisNodes, double minDistance){

		int nSize = trackHisNodes.size();
		if(nSize < 200){
			return trackHisNodes;
		}
		
		System.out.println("\u5f00\u59cb\u8fdb\u884c\u5bc6\u5ea6\u62bd\u7a00,\u62bd\u7a00\u524d\u6570\u636e\u4e2a\u6570:" + nSize);
		for(int i=1; i<nSize; i++){
			TraceDataInfo pInfo0 = trackHisNodes.get(i-1);
			TraceDataInfo pInfo1 = trackHisNodes.get(i);
			
			double dx0 = pInfo0.getX();
			double dy0 = pInfo0.getY();
			double dx1 = pInfo1.getX();
			double dy1 = pInfo1.getY();
			double ddis = getDistance(dx0, dy0, dx1, dy1);
			if(ddis < minDistance){
				// Removal is by identity because TraceDataInfo keeps Object.equals. Stepping i
				// back pairs the same kept point with its new follower: with points at x=0,1,5 and
				// minDistance 2, x=1 goes and then 0 is compared with 5.
				trackHisNodes.remove(pInfo1);
				i--;
				nSize = trackHisNodes.size();
			}
		}
		System.out.println("\u8fdb\u884c\u5bc6\u5ea6\u62bd\u7a00\u540e\u6570\u636e\u4e2a\u6570:" + nSize);
		return trackHisNodes;
	}
	
	/**
	 * 三点法抽稀：删除到前后两点连线段距离小于阈值的中间点（少于200个点时不处理）
	 */
	private List<TraceDataInfo> dealDataByDP(List<TraceDataInfo> trackHisNodes, double dpTolerance){

		int nSize = trackHisNodes.size();
		if(nSize < 200){
			return trackHisNodes;
		}
		
		System.out.println("\u5f00\u59cb\u8fdb\u884cDP\u6cd5\u62bd\u7a00\uff0c\u62bd\u7a00\u524d\u6570\u636e\u4e2a\u6570:" + nSize);
		for(int i=2; i<nSize; i++){
			TraceDataInfo pInfoLeft = trackHisNodes.get(i-2);
			TraceDataInfo pInfoCenter = trackHisNodes.get(i-1);
			TraceDataInfo pInfoRight = trackHisNodes.get(i);
			
			double dx_left = pInfoLeft.getX();
			double dy_left = pInfoLeft.getY();
			double dx_center = pInfoCenter.getX();
			double dy_center = pInfoCenter.getY();
			double dx_right = pInfoRight.getX();
			double dy_right = pInfoRight.getY();
			
			double dDis = distToSegment(dx_center, dy_center, dx_left, dy_left, dx_right, dy_right);
			if(dDis < dpTolerance){
				// Stepping i back re-tests the left point against its new neighbours, so a run of
				// collinear points collapses to its ends: points 0,1,2,3 on a line reduce to 0 and
				// 3.
				trackHisNodes.remove(pInfoCenter);
				i--;
				nSize = trackHisNodes.size();
			}
		}
		System.out.println("\u8fdb\u884cDP\u6cd5\u62bd\u7a00\u540e\u6570\u636e\u4e2a\u6570:" + nSize);
		return trackHisNodes;
	}

	/** 
	* 求一个点到一条线段的最短距离 
	* 0 < t < 1  表示点向直线做垂线的垂足落在线段内部 
	* t < 0     表示点到线段左端点的距离最短 
	* t > 1     表示点到线段右端点的距离最短 
	*/
	private double distToSegment(double x, double y, double x1, double y1, double x2, double y2) {
		// t places the foot of the perpendicular along the segment: point (1,1) with segment
		// (0,0)-(2,0) gives t=2/4=0.5, foot (1,0), distance 1.
		double num = (x - x1) * (x2 - x1) + (y - y1) * (y2 - y1);
		// When both ends coincide, den and num are 0 and t is NaN. NaN fails both comparisons, so
		// the result is NaN, which never passes the tolerance test in dealDataByDP.
		double den = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		double t = num / den;
		
		double px = 0d;
		double py = 0d;
		if (t < 0) {// 距离left最近
			px = x1;
			py = y1;
		} else if (t > 1) {// 距离right最近
			px = x2;
			py = y2;
		} else {// 距离中间线最近
			px = x1 + t * (x2 - x1);
			py = y1 + t * (y2 - y1);
		}

		return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
	}
	
	/**
	 * Measures the distance to the infinite line through the two points and never clamps to the
	 * ends, unlike distToSegment.
	 */
	private double getMaxDistance(double dx0, double dy0, double dx1, double dy1, double dx, double dy){
        double a = dy1 - dy0;// 直线AB(线段首尾)一般式 ax+by+c=0 的系数
        double b = dx0 - dx1;
        double c = dx1 * dy0 - dx0 * dy1;
        double maxDist = Math.abs(a*dx+b*dy+c) / Math.sqrt(a*a + b*b);
        return maxDist;
	}
	
	private double getDistance(double dx0, double dy0, double dx1, double dy1){
		double ddis = Math.sqrt((dy1-dy0) * (dy1-dy0) + (dx1-dx0)*(dx1-dx0));
		return ddis;
	}
}
