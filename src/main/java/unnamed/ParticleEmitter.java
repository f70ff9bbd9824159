/*
 * Draws a burst of particles from one point. Particles fly outward in random directions while
 * fading from full to zero alpha and growing to four times their size. The caller sets count,
 * duration, image or texture, size and spread, and then calls start(x, y). start validates those
 * settings and seeds each particle's direction, life and lifeFraction. draw runs each frame,
 * positions the particles from the time elapsed since start, and ends a non-looping burst by
 * clearing startTime.
 */
package unnamed;

public class ParticleEmitter {

	public Sprite image=null;
	public Texture texture=null;
	public long startTime=0;
	public int duration=0;
	public boolean looping=false;
	public boolean running=false;
	public int width=0;
	public int height=0;
	/**
	 * Multiplies each particle's normalised displacement, so it sets the pixel length of the path.
	 */
	public int spread=0; // length of the particle path
	public final float minSpeed=0.0f;
	public final float maxSpeed=3.0f;
	public Color tint=new Color(255,255,255);

	public void draw() {
		if (!running)
			return;
		if (startTime<=0)
			return;
		long t=GameEngine.instance.getTimeMillis();
		// If the clock reads earlier than the start time, the start is moved to now so elapsed
		// time never goes negative.
		if (t<startTime) { // because of the timer this may occur !?
			startTime=t;
		}
		long elapsed=t-startTime;
		if (elapsed>=duration && !looping) {
			// Clearing startTime makes isActive false and stops drawing. running stays true, so
			// draw keeps returning at the startTime check until start is called again.
			startTime=0; // finished
			return;
		}
		// The modulo makes a looping emitter restart each particle's path every duration
		// milliseconds.
		long dt=elapsed % duration;
		for (int j=0;j<particleCount;j++) {
			Particle p=particles[j];
			// Each particle lasts lifeFraction*duration; outside that span it is skipped. With
			// lifeFraction 0.7 and duration 1000, dt 350 gives 0.5.
			float progress=(float)dt/(float)(int)(p.lifeFraction*duration);
			if (progress<0 || progress>1)
				continue;
			float dx=p.life*progress*p.dirX;
			float dy=p.fadeTime*progress*p.dirY;

			float x=p.x+dx*spread;
			float y=p.y+dy*spread;
			// Alpha falls linearly from 1 to 0 over the particle's life, and the tint is
			// premultiplied by it.
			float alpha=GameEngine.clampFloat(0,-1*progress+1,1);
			GameEngine.instance.setColorRgba(tint.red*alpha,tint.green*alpha,tint.blue*alpha,alpha);

			// Size grows linearly to four times the base size: width 20 at progress 0.5 gives
			// 20+30=50 pixels.
			float dw=3*progress;
			int w=width+(int)((float)width*dw);
			int h=height+(int)((float)height*dw);

			if (image!=null) {
				GameEngine.instance.drawSpriteAtPixel(image, (int) x - w / 2, (int) y - h / 2, w, h);
			}
			else if (texture!=null) {
				GameEngine.instance.drawTexture(texture, (int) x - w / 2, (int) y - h / 2, w, h);
			}
		}
	}

	public boolean isActive() {
		return startTime>0;
	}

	public void setTint(Color color) {
		this.tint=color;
	}

	public static class Particle {
		public float x;
		public float y;
		public float lifeFraction;
		public float dirX;
		public float dirY;
		public float life;
		public float fadeTime;
		public float frameStart;
		public float frameEnd;
	}
	public Particle[] particles=null;
	public int particleCount=0;

	public void setParticleCount(int count) {
		particles=new Particle[count];
		for (int i=0;i<count;i++)
			particles[i]=new Particle();
		this.particleCount=count;
	}

	public void setDuration(int duration) {
		this.duration=duration;
	}

	public void setTexture(Texture texture) {
		this.texture=texture;
	}
	public void setImage(Sprite sprite) {
		this.image=sprite;
	}

	public void setImageByName(String name) {
		setImage(GameEngine.instance.getImage(name));
	}

	public void setSpread(int spread) {
		this.spread=spread;
	}

	public void setSize(int s) {
		this.height=s;
		this.width=s;
	}

	/**
	 * Each check below logs and returns without starting, so a misconfigured emitter draws
	 * nothing.
	 */
	public void start(float xp, float yp) {
		// set the particles to the start position and init speed
		if (particleCount<=0) {
			GameEngine.logError("ASParticle","please set a count before start");
			return;
		}
		if (duration<=0) {
			GameEngine.logError("ASParticle","please set a duration before start");
			return;
		}
		if (image==null && texture==null) {
			GameEngine.logError("ASParticle","please set an image before start");
			return;
		}
		if (height<=0 || width<=0) {
			GameEngine.logError("ASParticle","please set a size before start");
			return;
		}
		if (spread<=0) {
			GameEngine.logError("ASParticle","please set a length before start");
			return;
		}
		startTime=GameEngine.instance.getTimeMillis();
		for (int i = 0; i < particleCount; i++) {
			particles[i].x=xp;
			particles[i].y=yp;

			final float gravityFactor=350f;
			final float range=36000f; // 100*360 degrees
			// random angle between 0 and 2PI
			float a=(float)GameEngine.randomInRange(0,(int) (range))/100.0f;
			a=GameEngine.toRadians(a);
			particles[i].dirX=GameEngine.cosRad(a);
			particles[i].dirY=GameEngine.sinRad(a);

			// life lies in 0.3..1.0 and also scales how far the particle travels, so faster
			// particles cover up to about three times the distance of the slowest.
			particles[i].life=((float)GameEngine.randomInRange(0,(int)(gravityFactor*2.0f))/1000.0f)+0.3f;
			particles[i].fadeTime=particles[i].life;

			// random frames
			float perFrame=GameEngine.randomInRange(0,1000)/1000.0f;
			particles[i].frameStart=particles[i].life/perFrame;
			particles[i].frameEnd=particles[i].fadeTime/perFrame;
			// lifeFraction lies in 0.7..1.0, so each particle is visible for 70% to 100% of the
			// duration.
			particles[i].lifeFraction=0.7f+(float)GameEngine.randomInRange(0,300)/1000.0f;
		}
		running=true;
	}

}
