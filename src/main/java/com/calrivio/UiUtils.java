/*
 * Static helpers for a libGDX UI: edge, center and alignment math on SceneNode layouts, platform
 * checks, gated logging, 2D vertex transforms and projection, and formatting, reflection,
 * weighted-random and color-packing utilities. The layout helpers work from layout position, size
 * and scale, apply originX/originY only when useOrigin is set, and treat y as growing downwards.
 * Each edge getter has a partner that turns a wanted edge back into a layout position. Two static
 * fields hold shared state: scratchVector, which projectToViewport overwrites and returns on every
 * call, and formatCache, a lazily built map of DecimalFormat objects keyed by pattern.
 */
package com.calrivio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;

public class UiUtils
{

	/**
	 * Returns the layout x that centers the node on p_x. With no origin the center sits half the
	 * scaled width right of x, and an origin of 0.5 makes x itself the center. Example: width 100,
	 * scale 1, useOrigin false gives p_x - 50.
	 */
	public static float alignCenterX(SceneNode p_node, float p_x)
	{
		return p_x - (1 - 2 * (p_node.layout.useOrigin ? p_node.layout.originX : 0)) * p_node.layout.scaleX * p_node.layout.width / 2;
	}

	/**
	 * Computes the y of the node's lower edge (y grows downwards) from its layout y, origin and
	 * scaled height.
	 */
	public static float bottomEdge(SceneNode p_node)
	{
		// Example: y 10, height 40, scale 1, originY 0.25 with useOrigin gives 10 + 0.75 * 40 =
		// 40.
		return p_node.layout.y + (1 - (p_node.layout.useOrigin ? p_node.layout.originY : 0)) * p_node.layout.scaleY * p_node.layout.height;
	}

	/**
	 * Inverse of centerY: subtracts the same center offset from p_y, so passing centerY(n) back
	 * returns n's layout y.
	 */
	public static float alignCenterY(SceneNode p_node, float p_y)
	{
		return p_y - (1 - 2 * (p_node.layout.useOrigin ? p_node.layout.originY : 0)) * p_node.layout.scaleY * p_node.layout.height / 2;
	}

	/**
	 * Inverse of rightEdge: the layout x whose right edge lands on p_x. Example: width 80, scale
	 * 0.5, no origin gives p_x - 40.
	 */
	public static float alignRight(SceneNode p_node, float p_x)
	{
		return p_x - (1 - (p_node.layout.useOrigin ? p_node.layout.originX : 0)) * p_node.layout.scaleX * p_node.layout.width;
	}

	/**
	 * Computes the y of the node's center.
	 */
	public static float centerY(SceneNode p_node)
	{
		// Example: y 0, height 20, scale 1 gives 10 without origin, and 0 with originY 0.5, where
		// layout y already is the center.
		return p_node.layout.y + (1 - 2 * (p_node.layout.useOrigin ? p_node.layout.originY : 0)) * p_node.layout.scaleY * p_node.layout.height / 2;
	}

	public static float leftEdge(SceneNode p_node)
	{
		// Without useOrigin the layout x is the left edge; an origin shifts the edge left by that
		// fraction of the scaled width.
		return p_node.layout.x - (p_node.layout.useOrigin ? p_node.layout.originX : 0) * p_node.layout.scaleX * p_node.layout.width;
	}

	public static float rightEdge(SceneNode p_node)
	{
		// Layout x plus the part of the scaled width that lies right of the origin, i.e. left edge
		// plus full scaled width.
		return p_node.layout.x + (1 - (p_node.layout.useOrigin ? p_node.layout.originX : 0)) * p_node.layout.scaleX * p_node.layout.width;
	}

	/**
	 * Computes the lower-edge y for a node whose layout y would be p_y.
	 */
	public static float extendBottom(SceneNode p_node, float p_y)
	{
		// Same formula as bottomEdge with p_y in place of layout y; retractBottom undoes it.
		return p_y + (1 - (p_node.layout.useOrigin ? p_node.layout.originY : 0)) * p_node.layout.scaleY * p_node.layout.height;
	}

	/**
	 * Computes the y of the node's upper edge.
	 */
	public static float topEdge(SceneNode p_node)
	{
		return p_node.layout.y - (p_node.layout.useOrigin ? p_node.layout.originY : 0) * p_node.layout.scaleY * p_node.layout.height;
	}

	/**
	 * Same formula as rightEdge with p_x in place of layout x; alignRight undoes it.
	 */
	public static float extendRight(SceneNode p_node, float p_x)
	{
		return p_x + (1 - (p_node.layout.useOrigin ? p_node.layout.originX : 0)) * p_node.layout.scaleX * p_node.layout.width;
	}

	/**
	 * Returns the layout y that puts the node's lower edge at p_y.
	 */
	public static float retractBottom(SceneNode p_node, float p_y)
	{
		return p_y - (1 - (p_node.layout.useOrigin ? p_node.layout.originY : 0)) * p_node.layout.scaleY * p_node.layout.height;
	}

	public static boolean isAndroid()
	{
		// Reads the type from Gdx.app, so this and the other two platform checks need Gdx.app to
		// be set.
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}

	public static boolean isIos()
	{
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}

	public static boolean isDesktop()
	{
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	/**
	 * When false, logDebug and log return at once without building the message.
	 */
	public static boolean loggingEnabled = true;

	/**
	 *  @param p_x The desired final center x coordinate of the node in its parent's coordinate reference.
	 *  @param p_y The desired final center y coordinate of the node in its parent's coordinate reference.
	 */
	public static void positionAnchored(SceneNode p_node, float p_x, float p_y)
	{
		// Origin fractions count only under useOrigin; otherwise they are 0 and the layout
		// position is the node's upper-left corner.
		float adjustX = p_node.layout.useOrigin ? p_node.layout.originX : 0;
		float adjustY = p_node.layout.useOrigin ? p_node.layout.originY : 0;
		// Hands moveTo the layout position whose center is (p_x, p_y), using the same offset as
		// centerY. Example: width 100, scale 1, originX 0 gives x = p_x - 50; originX 0.5 gives x
		// = p_x.
		p_node.moveTo(p_x - (0.5f - adjustX) * p_node.layout.scaleX * p_node.layout.width,
			p_y - (0.5f - adjustY) * p_node.layout.scaleY * p_node.layout.height);
	}


	/**
	 *  @param p_x The desired final left x coordinate of the node in its parent's coordinate reference.
	 *  @param p_y The desired final bottom y coordinate of the node in its parent's coordinate reference.
	 */
	public static void positionCornerBottom(SceneNode p_node, float p_x, float p_y)
	{
		float adjustX = p_node.layout.useOrigin ? p_node.layout.originX : 0;
		float adjustY = p_node.layout.useOrigin ? p_node.layout.originY : 0;
		// x = p_x + originX * scaled width puts the left edge at p_x; y matches retractBottom, so
		// the lower edge lands on p_y. Example: height 30, scale 2, originY 0 gives y = p_y - 60.
		p_node.moveTo(p_x - (0f - adjustX) * p_node.layout.scaleX * p_node.layout.width,
			p_y - (1f - adjustY) * p_node.layout.scaleY * p_node.layout.height);
	}

	/**
	 *  @param p_x The desired final left x coordinate of the node in its parent's coordinate reference.
	 *  @param p_y The desired final top y coordinate of the node in its parent's coordinate reference.
	 */
	public static void positionCornerTop(SceneNode p_node, float p_x, float p_y)
	{
		float adjustX = p_node.layout.useOrigin ? p_node.layout.originX : 0;
		float adjustY = p_node.layout.useOrigin ? p_node.layout.originY : 0;
		// Both terms add the origin fraction of the scaled size, so the left edge sits at p_x and
		// the upper edge at p_y; with no origin this is moveTo(p_x, p_y).
		p_node.moveTo(p_x - (0f - adjustX) * p_node.layout.scaleX * p_node.layout.width,
			p_y - (0f - adjustY) * p_node.layout.scaleY * p_node.layout.height);
	}


	/**
	 * Joins the values with ", ", writing null entries as "null", and hands the text to
	 * Gdx.app.log. Example: ("UI", 3, null) logs "3, null"; no values logs an empty message.
	 */
	public static void logDebug(String p_tag, Object... p_values)
	{
		if (!loggingEnabled)
			return;
		String msg = "";
		for (int i = 0; i < p_values.length; i++)
		{
			if (i > 0)
				msg += ", ";
			if (p_values[i] != null)
				msg += p_values[i].toString();
			else
				msg += "null";
		}

		Gdx.app.log(p_tag, msg);
	}

	public static void log(String p_tag, Object... p_values)
	{
		// Forwards to logDebug, so it is silenced by loggingEnabled too.
		logDebug(p_tag, p_values);
	}

	static public boolean verbose = false;

	/**
	 * Shared result buffer: projectToViewport returns this same object, so a caller must read or
	 * copy its values before the next projection.
	 */
	static public Vector2 scratchVector = new Vector2();

	/**
	 *  Applies only the linear part of the matrix (no translation) to one 2D vertex.
	 */
	static public void transformVertex2D(float[] p_vertices, int p_offset, Matrix4 p_matrix)
	{
		float[] values = p_matrix.val;
		// Reads x and y before writing so the new x is not fed into y; the post-increment leaves
		// p_offset on y, so x is written back at p_offset - 1.
		float x = p_vertices[p_offset++], y = p_vertices[p_offset];
		p_vertices[p_offset - 1] = x * values[Matrix4.M00] + y * values[Matrix4.M01];
		p_vertices[p_offset] = x * values[Matrix4.M10] + y * values[Matrix4.M11];
	}

	/**
	 * Applies the affine 2D part of the matrix, including translation M03/M13, to two vertices
	 * five floats apart; only the first two floats of each are changed, so the array needs at
	 * least p_offset + 7 elements.
	 */
	static public void transformVertexPair(float[] p_vertices, int p_offset, Matrix4 p_matrix)
	{
		int e = p_offset + 5;
		float[] matrix = p_matrix.val;

		float x = p_vertices[p_offset];
		float y = p_vertices[p_offset + 1];
		float m00 = matrix[Matrix4.M00];
		float m01 = matrix[Matrix4.M01];
		float m10 = matrix[Matrix4.M10];
		float m11 = matrix[Matrix4.M11];
		float m03 = matrix[Matrix4.M03];
		float m13 = matrix[Matrix4.M13];

		p_vertices[p_offset + 0] = x * m00 + y * m01 + m03;
		p_vertices[p_offset + 1] = x * m10 + y * m11 + m13;

		x = p_vertices[e];
		y = p_vertices[e + 1];
		p_vertices[e] = x * m00 + y * m01 + m03;
		p_vertices[e + 1] = x * m10 + y * m11 + m13;

	}

	/**
	 * Same transform as transformVertexPair for four vertices at offsets 0, 5, 10 and 15, needing
	 * at least p_offset + 17 elements; the six matrix entries are read once into locals.
	 */
	static public void transformQuadVertices(float[] p_vertices, int p_offset, Matrix4 p_matrix)
	{
		int e0 = p_offset + 5;
		int e1 = p_offset + 10;
		int e2 = p_offset + 15;
		float[] matrix = p_matrix.val;

		float x = p_vertices[p_offset];
		float y = p_vertices[p_offset + 1];
		float m00 = matrix[Matrix4.M00];
		float m01 = matrix[Matrix4.M01];
		float m10 = matrix[Matrix4.M10];
		float m11 = matrix[Matrix4.M11];
		float m03 = matrix[Matrix4.M03];
		float m13 = matrix[Matrix4.M13];

		p_vertices[p_offset + 0] = x * m00 + y * m01 + m03;
		p_vertices[p_offset + 1] = x * m10 + y * m11 + m13;

		x = p_vertices[e0];
		y = p_vertices[e0 + 1];
		p_vertices[e0] = x * m00 + y * m01 + m03;
		p_vertices[e0 + 1] = x * m10 + y * m11 + m13;

		x = p_vertices[e1];
		y = p_vertices[e1 + 1];
		p_vertices[e1] = x * m00 + y * m01 + m03;
		p_vertices[e1 + 1] = x * m10 + y * m11 + m13;

		x = p_vertices[e2];
		y = p_vertices[e2 + 1];
		p_vertices[e2] = x * m00 + y * m01 + m03;
		p_vertices[e2 + 1] = x * m10 + y * m11 + m13;

	}

	static public Vector2 projectToViewport(float p_x, float p_y, Matrix4 p_matrix, float p_viewportX, float p_viewportY, float p_viewportWidth,
		float p_viewportHeight)
	{
		// Project through the matrix with perspective divide into normalized coordinates.
		float[] matrix = p_matrix.val;
		// The point is taken as (x, y, 0, 1), so the third matrix column never contributes and w
		// is x*M30 + y*M31 + M33; a w of 0 yields infinite or NaN coordinates.
		float clipZ = 1F / (p_x * matrix[Matrix4.M30] + p_y * matrix[Matrix4.M31] + matrix[Matrix4.M33]);
		scratchVector.x = (p_x * matrix[Matrix4.M00] + p_y * matrix[Matrix4.M01] + matrix[Matrix4.M03]) * clipZ;
		scratchVector.y = (p_x * matrix[Matrix4.M10] + p_y * matrix[Matrix4.M11] + matrix[Matrix4.M13]) * clipZ;
		// viewport space
		scratchVector.x = (p_viewportWidth * (scratchVector.x + 1) / 2 + p_viewportX);
		scratchVector.y = (p_viewportHeight * (scratchVector.y + 1) / 2 + p_viewportY);
		return scratchVector;
	}

	/**
	 * Projects the lower and upper corners with a viewport covering the whole screen; the first
	 * result is copied into p_rect before the second call overwrites scratchVector. Width and
	 * height are corner differences, so a flipping matrix makes them negative.
	 */
	static public void projectRect(float p_x, float p_y, float p_width, float p_height, Matrix4 p_matrix, Rectangle p_rect)
	{
		Vector2 pos = projectToViewport(p_x, p_y, p_matrix, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		p_rect.x = pos.x;
		p_rect.y = pos.y;
		pos = projectToViewport(p_x + p_width, p_y + p_height, p_matrix, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		p_rect.width = pos.x - p_rect.x;
		p_rect.height = pos.y - p_rect.y;
	}

	static public boolean isInViewport(Viewport p_viewport, int p_x, int p_y)
	{

		int viewportX0 = p_viewport.getScreenX();
		int viewportX1 = viewportX0 + p_viewport.getScreenWidth();
		int viewportY0 = p_viewport.getScreenY();
		int viewportY1 = viewportY0 + p_viewport.getScreenHeight();
		// Flips p_y from a top-down screen y into the bottom-up y of the viewport's screen bounds,
		// e.g. 0 becomes 599 on a 600-pixel-high screen; the bounds are then checked half-open.
		int y = Gdx.graphics.getHeight() - 1 - p_y;
		return p_x >= viewportX0 && p_x < viewportX1 && y >= viewportY0 && y < viewportY1;
	}


	/**
	 * Formats seconds as HH:MM:SS. Hours are taken modulo 86400 seconds, so whole days are
	 * dropped. Example: 3725 gives 1 h, 2 min, 5 s, i.e. "01:02:05"; 90000 gives "01:00:00". A
	 * negative remainder fails both tests and prints as 00.
	 */
	static public String formatDuration(int p_totalSeconds)
	{
		int hours = (p_totalSeconds % 86400) / 3600;
		int minutes = (p_totalSeconds % 3600) / 60;
		int seconds = p_totalSeconds % 60;

		String s = "";
		if (hours >= 10)
		{
			s += hours;
		}
		else if (hours > 0)
		{
			s += "0" + hours;
		}
		else
		{
			s += "00";
		}

		if (minutes >= 10)
		{
			s += ":" + minutes;
		}
		else if (minutes > 0)
		{
			s += ":0" + minutes;
		}
		else
		{
			s += ":00";
		}

		if (seconds >= 10)
		{
			s += ":" + seconds;
		}
		else if (seconds > 0)
		{
			s += ":0" + seconds;
		}
		else
		{
			s += ":00";
		}
		return s;
	}

	static public long currentTimeSeconds()
	{
		// Integer division drops the milliseconds.
		return System.currentTimeMillis() / 1000;
	}

	static
	{
		new Date();
	}

	/**
	 * Maps a DecimalFormat pattern to its parsed formatter; null until the first formatNumber
	 * call, after which each pattern is parsed once and reused.
	 */
	static public ObjectMap<String, DecimalFormat> formatCache = null;

	/**
	 *  @param p_format DecimalFormat pattern, e.g. "00000000"
	 */
	static public String formatNumber(String p_format, double p_number)
	{
		if (formatCache == null)
			formatCache = new ObjectMap();
		DecimalFormat format = formatCache.get(p_format);
		if (format == null)
		{
			format = new DecimalFormat(p_format);
			formatCache.put(p_format, format);
		}
		return format.format(p_number);
	}

	/**
	 * Combines four shorts big-endian, element 0 being the most significant byte. Example: {0, 0,
	 * 1, 2} gives 258. Elements must be in 0..255, as a larger or negative short spills into
	 * neighbouring bits.
	 */
	static public int readInt32(short[] p_uint32Bytes)
	{
		return (p_uint32Bytes[0] << 24) | (p_uint32Bytes[1] << 16) | (p_uint32Bytes[2] << 8) | p_uint32Bytes[3];
	}

	/**
	 * Tries the public no-arg route, then the declared no-arg constructor made accessible. On a
	 * ReflectionException, enums yield their first constant and other types get a
	 * SerializationException naming the likely cause; a SecurityException or any other failure
	 * ends in the generic SerializationException below.
	 */
	public static Object instantiate(Class<?> type)
	{
		try
		{
			return ClassReflection.newInstance(type);
		}
		catch (Exception ex)
		{
			try
			{
				Constructor ctor = ClassReflection.getDeclaredConstructor(type);
				ctor.setAccessible(true);
				return ctor.newInstance();
			}
			catch (SecurityException ignored)
			{
			}
			catch (ReflectionException ignored)
			{
				if (ClassReflection.isAssignableFrom(Enum.class, type))
				{
					// A constant with its own class body is an anonymous subclass whose
					// getEnumConstants is null, so the constants are taken from its superclass.
					if (type.getEnumConstants() == null)
						type = type.getSuperclass();
					return type.getEnumConstants()[0];
				}
				if (type.isArray())
					throw new SerializationException("Encountered JSON object when expected array of type: " + type.getName(), ex);
				else if (ClassReflection.isMemberClass(type) && !ClassReflection.isStaticClass(type))
					throw new SerializationException("Class cannot be created (non-static member class): " + type.getName(), ex);
				else
					throw new SerializationException("Class cannot be created (missing no-arg constructor): " + type.getName(), ex);
			}
			catch (Exception privateConstructorException)
			{
				// Replaces the cause so the final exception reports the constructor failure rather
				// than the first one.
				ex = privateConstructorException;
			}
			throw new SerializationException("Error constructing instance of class: " + type.getName(), ex);
		}
	}
	/**
	 *  @return The key picked.
	 */
	static public int pickWeightedKey(OrderedMap<Integer, Integer> p_weightedMap)
	{
		// Returns -1 for a null or empty map, a total weight below 1, or any exception while
		// summing or picking. Otherwise draws a target from 1 to the total inclusive and returns
		// the first key whose running weight reaches it. Example: {5: 2, 7: 3} has total 5;
		// targets 1-2 pick 5 and 3-5 pick 7, i.e. 2/5 and 3/5.
		try {
			if (p_weightedMap == null || p_weightedMap.size == 0)
			{
				return -1;
			}
			int totalWeight = 0;
			for (Iterator<ObjectMap.Entry<Integer, Integer>> iter = p_weightedMap.iterator(); iter.hasNext();)
			{
				ObjectMap.Entry<Integer, Integer> entry = iter.next();
				totalWeight += entry.value;
			}
			if (totalWeight < 1)
			{
				return -1;
			}

			int targetWeight = MathUtils.random(1, totalWeight);
			int chosenKey = 0;
			int currentWeight = 0;

			for (Iterator<ObjectMap.Entry<Integer, Integer>> iter = p_weightedMap.iterator(); iter.hasNext();)
			{
				ObjectMap.Entry<Integer, Integer> entry = iter.next();
				currentWeight += entry.value;
				if (currentWeight >= targetWeight)
				{
					chosenKey = entry.key;
					break;
				}
			}
			return chosenKey;
		} catch (Exception e) {
			return -1;
		}

	}

	public static interface WeightProvider<T>
	{
		int getWeight(T p_element);
	}

	/**
	 * Same cumulative pick as pickWeightedKey over an Array, with weights from p_weightProvider.
	 * getWeight is called again in the second pass, so it must return the same value each time,
	 * and callers must supply a non-empty array with positive total weight.
	 */
	static public <T> T pickWeighted(Array<T> p_weightedElements, WeightProvider<T> p_weightProvider)
	{
		int totalWeight = 0;
		for (T element : p_weightedElements)
		{
			totalWeight += p_weightProvider.getWeight(element);
		}

		int targetWeight = MathUtils.random(1, totalWeight);
		int currentWeight = 0;
		T chosenElement = null;

		for (T element : p_weightedElements)
		{
			currentWeight += p_weightProvider.getWeight(element);
			if (currentWeight >= targetWeight)
			{
				chosenElement = element;
				break;
			}
		}

		return chosenElement;
	}


	/**
	 * Joins the parts with "|", e.g. ("tile", 3, 4) gives "tile|3|4".
	 */
	static public String buildKey(String p_keyBase, int p_a, int p_b)
	{
		return p_keyBase + "|" + p_a + "|" + p_b;
	}

	/**
	 * Converts a packed ABGR color to ARGB format with the supplied alpha.
	 * @param alpha Alpha to use, in the range 0...1.
	 * @param abgrColor Packed color in LibGDX ABGR format.
	 */
	static public int packColor(float alpha, int abgrColor)
	{
		// Alpha is scaled to 0..255 and truncated into the top byte; red moves from the low byte
		// up to bits 16-23, green stays in bits 8-15 and blue moves down from bits 16-23. Example:
		// alpha 1 and 0xFF0000FF give 0xFFFF0000.
		return ((int)(alpha * 255)) << 24 | (abgrColor & 0x000000ff) << 16 | abgrColor & 0x0000ff00 | (abgrColor & 0x00ff0000) >> 16;
	}
}
