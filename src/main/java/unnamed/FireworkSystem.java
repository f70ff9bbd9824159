/*
 * Runs a small firework display: initParticles builds a fixed array of particle emitters that
 * share one texture and fills a color palette. update is called once per frame; it restarts at
 * most one idle emitter at a random spot and color, then draws every active emitter and resets the
 * engine color. update does nothing until initParticles has run with a positive count.
 */
package unnamed;

import java.util.ArrayList;

public class FireworkSystem {

	public ParticleEmitter[] particles;
	public int particleCount = 0;
	public int lastWidth = 0;
	public int lastHeight = 0;
	public final ArrayList<Color> particleColors = new ArrayList<Color>();
	public Texture particleTexture = null;

	public FireworkSystem() {
	}

	public void update() {

		if(particleCount <= 0) {
			return;
		}

		if(particles == null) {
			return;
		}

		int realDist;
		int vW = GameEngine.instance.getViewWidth();
		int vH = GameEngine.instance.getVisibleHeight();
		// This is the edge margin and base size; for a 1080x1920 view, dimen is 1080 / 6 = 180.
		int dimen = GameEngine.minInt(vW, vH) / 6;

		// When the view size changes, every emitter is resized to the new width; idle emitters are
		// sized again when they restart below.
		if(lastWidth != vW || lastHeight != vH) {
			lastWidth = vW;
			lastHeight = vH;
			for(int a = 0; a < particleCount; a++) {
				particles[a].setSize(vW / 10);
				particles[a].setSpread(vW / 5);
			}
		}

		// if particle not active found, make visible
		for(int a = 0; a < particleCount; a++) {

			// skip if active
			if (particles[a].isActive()) {
				continue;
			}

			// With dimen 180, realDist is 135, which gives size 45 and spread 405.
			realDist = (int)(((double) dimen) * 0.75);
			particles[a].setSize(realDist / 3);
			particles[a].setSpread(realDist * 3);
			particles[a].setDuration(GameEngine.randomUpTo(300) + 500);

			int maxCol = particleColors.size();

			particles[a].setTint(particleColors.get(
					GameEngine.clampInt(0, GameEngine.randomUpTo(maxCol - 1), maxCol)
			));

			// The start point keeps dimen away from each edge: with width 1080 and dimen 180, x is
			// 180 plus randomUpTo(720).
			particles[a].start(
					GameEngine.randomUpTo(lastWidth - (dimen * 2)) + dimen,
					dimen + GameEngine.randomUpTo(lastHeight - (dimen * 2))
			);

			// Only one emitter is restarted per update, so bursts start staggered across frames.
			break;

		}

		// update position & draw

		for(int a = 0; a < particleCount; a++) {

			if(!particles[a].isActive()) {
				continue;
			}

			particles[a].draw();

		}

		GameEngine.instance.resetColor();

	}

	public void init() {
		initParticles("", 6);
	}

	public void initParticles(String imageName, int count) {

		// Only an empty name loads the built-in texture; otherwise particleTexture keeps its value
		// and, if that is null, each emitter loads the named image.
		if(imageName.length() == 0) {
			particleTexture = new Texture("as_firework_partikel.webp");
		}

		particleCount = count;

		particles = new ParticleEmitter[particleCount];

		for(int a = 0; a < particleCount; a++) {
			particles[a] = new ParticleEmitter();
			particles[a].setSize(GameEngine.instance.getViewWidth() / 10);
			particles[a].setSpread(GameEngine.instance.getViewWidth() / 5);
			particles[a].setDuration(500);

			if(particleTexture != null) {
				particles[a].setTexture(particleTexture);
			} else {
				particles[a].setImageByName(imageName);
			}

			particles[a].setParticleCount(25);
		}

		particleColors.add(new Color(245, 66, 66));
		particleColors.add(new Color(245, 144, 66));
		particleColors.add(new Color(242, 245, 66));
		particleColors.add(new Color(138, 245, 66));
		particleColors.add(new Color(66, 245, 102));
		particleColors.add(new Color(66, 236, 245));
		particleColors.add(new Color(66, 123, 245));
		particleColors.add(new Color(161, 66, 245));
		particleColors.add(new Color(245, 66, 230));
		particleColors.add(new Color(245, 66, 126));
		particleColors.add(new Color(245, 66, 66));

	}

}
