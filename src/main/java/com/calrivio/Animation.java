/*
 * Holds an animation's playback speed, looping flag, keyframes and duration; the KeyFrame copy
 * constructor copies every field and shares the texture reference.
 */
package com.calrivio;

class Animation
{
	float speed;
	boolean looping;
	KeyFrame[] frames;
	float duration;

	static class KeyFrame
	{
		float time;
		int startIndex;
		int endIndex;
		int count;
		int loops;
		TextureRegion texture;
		float delay;

		KeyFrame()
		{
		}

		KeyFrame(KeyFrame k)
		{
			time = k.time;
			startIndex = k.startIndex;
			endIndex = k.endIndex;
			count = k.count;
			loops = k.loops;
			texture = k.texture;
			delay = k.delay;
		}
	}
}
