package com.brarato.yggdrasilremake.client.zenkai.transform;

/**
 * Estado do plano Daima Shenlong do TransformCinema: curvas por tempo
 * do clip (cabeca, olhar, esferas, espirito), lentes de tela
 * (tremor/aberracao/brancoTela), filtro, tintas e fog. Package-private
 * para os planos que leem os campos do quadro.
 */
final class TransformCinemaDaimaShenlongEstado {

	private TransformCinemaDaimaShenlongEstado() {
	}

	static final class Quadro {
		double t, s;                 // s = escala da cabeca
		double olhar;                // peso do olhar do dragao
		double empina;               // ergue-se do default
		double boca;                 // abertura do queixo
		double ondula;               // ondulacao do corpo
		double feixe;                // feixe (0-1)
		double escuro;               // noite que cai (0-1)
		double abre;                 // abertura final (0-1)
		double redemoinho;           // redemoinho central
		double relampago;            // pulso dos relampagos
		double[][] esferas;          // 7 esferas {x,y,z,giroDeg,acesa,pedra,rastro}
		double sg;                   // escala do espirito
		double espirito;             // presenca do espirito
		double gboca;                // boca do espirito
		double gfrente;              // espirito de frente pra tela
	}

	/**
	 * Each row is {marker time, duration, amplitude}. tremor takes the maximum over rows, so
	 * overlapping punches do not add up.
	 */
	private static final double[][] TREMORES = {
			{ 8.12f, 0.80, 1.20 },
			{ 12.62f, 0.45, 0.50 },
			{ 16.12f, 0.50, 0.70 },
			{ 18.36f, 0.80, 1.40 },
			{ 22.12f, 0.50, 0.60 },
			{ 24.11f, 0.90, 1.50 },
			{ 28.11f, 0.40, 0.50 },
	};

	/**
	 * Each row is {marker time, amount, duration}. Unlike TREMORES, these are summed on top of the
	 * 0.25 floor.
	 */
	private static final double[][] ABERRA = {
			{ 8.12f, 5.0, 0.50 },
			{ 12.62f, 2.0, 0.40 },
			{ 16.12f, 3.0, 0.40 },
			{ 18.36f, 3.5, 0.45 },
			{ 22.12f, 3.0, 0.40 },
			{ 24.11f, 6.0, 0.60 },
			{ 28.11f, 2.0, 0.40 },
	};

	/**
	 * Each row is {marker time, strength, duration}. The maximum is taken, so row order does not
	 * matter.
	 */
	private static final double[][] RADIAL = {
			{ 8.12f, 0.14, 0.50 },
			{ 18.36f, 0.09, 0.45 },
			{ 24.11f, 0.11, 0.50 },
			{ 16.12f, 0.06, 0.40 },
	};

	static double clamp(double x) {
		return x < 0 ? 0 : x > 1 ? 1 : x;
	}

	// smoothstep de x ja normalizado (com clamp em 0-1).
	static double suave(double x) {
		x = clamp(x);
		return x * x * (3 - 2 * x);
	}

	// smoothstep com clamp entre a e b.
	static double ss(double a, double b, double x) {
		double u = clamp((x - a) / (b - a));
		return u * u * (3.0 - 2.0 * u);
	}

	// o SOCO: 1 no instante da marca, cauda quadratica ate dur.
	static double soco(double t, double marca, double dur) {
		double i = t - marca;
		if (i < 0 || i >= dur)
			return 0;
		// Example: with dur 0.6, at 0.3 s after the marker u = 0.5 and the result is 0.25. At or
		// after dur it is exactly 0.
		double u = 1.0 - i / dur;
		return u * u;
	}

	// interpolacao linear componente a componente.
	static double[] mistura(double[] a, double[] b, double k) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = a[i] + (b[i] - a[i]) * k;
		return r;
	}

	// interpolacao Hermite MONOTONA: pares (s, v) em segundos do clip.
	// busca linear do intervalo, inclinacoes de Fritsch–Carlson (zero
	// nos extremos locais), bases de Hermite cubicas. t fora do
	// intervalo clampa nas pontas.
	static double curve(double t, double... p) {
		// Keyframe times must ascend and there must be at least one pair. At or beyond either end
		// the end value is returned, so the curve stays flat outside its keys.
		int n = p.length / 2;
		if (t <= p[0])
			return p[1];
		if (t >= p[2 * (n - 1)])
			return p[2 * n - 1];
		int i = 0;
		while (i < n - 1 && !(t <= p[2 * (i + 1)]))
			i++;
		double h = p[2 * i + 2] - p[2 * i];
		double u = (t - p[2 * i]) / h;
		double u2 = u * u, u3 = u2 * u;
		return (2 * u3 - 3 * u2 + 1) * p[2 * i + 1] + (u3 - 2 * u2 + u) * h * inclinacao(p, i) + (-2 * u3 + 3 * u2) * p[2 * i + 3] + (u3 - u2) * h * inclinacao(p, i + 1);
	}

	// inclinacao Fritsch–Carlson no keyframe i (pares s,v) — media
	// harmonica ponderada; pontas e virada de sinal valem zero.
	private static double inclinacao(double[] p, int i) {
		int n = p.length / 2;
		if (i == 0 || i == n - 1)
			return 0;
		double h0 = p[2 * i] - p[2 * i - 2], h1 = p[2 * i + 2] - p[2 * i];
		double d0 = (p[2 * i + 1] - p[2 * i - 1]) / h0;
		double d1 = (p[2 * i + 3] - p[2 * i + 1]) / h1;
		if (d0 * d1 <= 0)
			return 0;
		double w1 = 2 * h1 + h0, w2 = h1 + 2 * h0;
		// Example: with h0 = h1 = 1, d0 = 1 and d1 = 3, the weights are 3 and 3, giving 6 / (3/1 +
		// 3/3) = 1.5. This lies between both secants, which keeps the curve monotone.
		return (w1 + w2) / (w1 / d0 + w2 / d1);
	}

	// escala da cabeca do dragao: sobe ate sH antes de mg, depois
	// cresce ate passar de sP.
	static double sCabeca(double t) {
		double sH = 123.8018569946289, sP = 155.92408752441406, l = 64.8515625;
		// The times are float literals widened to double, so 8.12f is not exactly 8.12. Every
		// marker compared across methods uses the same f literal so the instants line up. Writing
		// 8.12 without f would shift it slightly.
		double fe = 8.12f, ch = 13.62f, mg = 16.12f, pe = 18.36f, tr = 20.14f;
		if (t < mg)
			return curve(t, fe - 0.2, -6, fe, -2.5, 8.7, 7, 9.5, 30, 10.6, 70, 12.2, sH - 14, ch - 0.25, sH);
		// The first curve has already clamped to sH at mg, and this one starts at (mg, sH), so the
		// head scale is continuous at the switch.
		return curve(t, mg, sH, mg + 0.5, sH + 2.2, 17.4, sH + 0.55 * (sP - 4.0859375 - sH), pe, sP - 4.0859375, tr - 0.1, sP + l + 3);
	}

	static double ondula(double t) {
		return curve(t, 8.12f, 0.15, 12.62f, 0.20, 13.62f, 0.45, 16.12f, 0.45, 16.520000839233397, 0.15, 20.14f, 0.10);
	}

	// {peso do olhar, empina, boca} do dragao.
	static double[] olharDragao(double t) {
		double ol = 12.62f, ch = 13.62f, va = 14.30f, mg = 16.12f, pe = 18.36f;
		double peso = curve(t, ol - 0.9, 0, ol + 0.2, 0.55, ch - 0.2, 1.0, mg, 1.0, mg + 0.45, 0.3, mg + 1.0, 0);
		double empina = curve(t, va, 0, 15.30, 4, mg - 0.05, 0, mg + 0.35, 34, mg + 0.9, 6, pe - 0.3, -8, pe, 0);
		empina += 1.6 * Math.sin(t * 6.2831 / 2.6) * curve(t, ol, 0, ch, 1, mg, 1, mg + 0.3, 0);
		double boca = curve(t, ol - 0.05, 0, ol + 0.25, 26, ol + 0.65, 18, ch, 4, va, 3, mg, 4, mg + 0.3, 30, pe - 0.2, 34, pe, 20);
		return new double[] { peso, empina, boca };
	}

	// escala do espirito a partir de ru.
	static double sEspirito(double t) {
		double s1 = 1.202663540840149, s7 = 23.074817657470703, ru = 24.11f;
		return curve(t, ru - 0.05, s1 - 0.6, ru + 0.45, s1 + 6, ru + 1.15, s7 - 0.5, ru + 1.8, s7);
	}

	// {presenca, boca, frente} do espirito; zero antes de ru.
	static double[] espirito(double t) {
		double ru = 24.11f;
		if (t < ru - 0.05)
			return new double[3];
		// Presence ramps in over 0.3 s, then settles at 0.75 after ru + 2.5.
		double a = suave((t - ru + 0.05) / 0.3) * (1 - 0.25 * suave((t - ru - 1.5) / 1.0));
		double boca = curve(t, ru, 0, ru + 0.35, 30, ru + 1.5, 24, ru + 2.1, 2);
		double frente = suave((t - ru - 1.2) / 0.8);
		return new double[] { a, boca, frente };
	}

	// tremor: o maior soco ativo entre os marcos e as esferas;
	// fovExtra = zoom somado dos socos
	static double tremor(double t) {
		double f = 0;
		for (double[] m : TREMORES)
			f = Math.max(f, soco(t, m[0], m[1]) * m[2]);
		for (float e : TransformCinemaSuperformsPlanos.DSH_ESFERAS)
			f = Math.max(f, soco(t, e, 0.25) * 0.18);
		return f;
	}

	static double fovExtra(double t) {
		// These are summed, not maxed: overlapping punches widen the FOV together.
		return 6 * soco(t, 8.12f, 0.6) + 3 * soco(t, 12.62f, 0.45) + 4 * soco(t, 16.12f, 0.5) + 6 * soco(t, 18.36f, 0.6) + 3 * soco(t, 22.12f, 0.45) + 5 * soco(t, 24.11f, 0.6) + 3 * soco(t, 28.11f, 0.5);
	}

	static double[] desvio(double t) {
		double f = tremor(t);
		if (f <= 0)
			return new double[2];
		// frequencias altas (61/53) leem como tremido.
		return new double[] { f * 1.1 * Math.sin(t * 61), f * 0.9 * Math.sin(t * 53 + 1.3) };
	}

	// branco da tela: flashes curtos nos marcos e a tela afundando
	// no branco entre pe e tr, com queda rapida depois de tr.
	static double brancoTela(double t) {
		double pe = 18.36f, tr = 20.14f;
		double b = Math.max(0.75 * soco(t, 8.12f, 0.35), Math.max(0.22 * soco(t, pe, 0.25), 0.25 * soco(t, 24.11f, 0.25)));
		if (t >= pe && t < tr)
			b = Math.max(b, 0.96 * Math.pow((t - pe) / (tr - pe), 2.6));
		if (t >= tr && t < tr + 0.75)
			b = Math.max(b, 0.96 * Math.pow(1 - (t - tr) / 0.75, 2.0));
		return Math.min(1.0, b);
	}

	// parametros do filtro de tela: 0-3 tinta, 8 aberracao, 9, 14 radial,
	// 17 branco da tela.
	static float[] filtro(double t) {
		Quadro c = estado(t);
		// Only indices 0-3, 8, 9, 14 and 17 are written. All other slots stay 0.
		float[] p = new float[25];
		double[] tint = mistura(mistura(new double[] { 1, 0.9, 0.74, 0.1 }, new double[] { 0.72, 0.86, 1, 0.1 }, c.escuro), new double[] { 1, 0.98, 0.94, 0.04 }, c.abre);
		if (t >= 20.14f && c.abre < 0.5)
			tint = mistura(tint, new double[] { 0.8, 1, 0.86, 0.1 }, 0.5);
		for (int i = 0; i < 4; i++)
			p[i] = (float) tint[i];
		// aberracao: piso quente, derrapa no soco
		double ab = 0.25;
		for (double[] m : ABERRA)
			ab += m[1] * soco(t, m[0], m[2]);
		double tr = tremor(t);
		// Strong tremor overrides the summed value with a flickering level, via max, so it can
		// only raise it.
		if (tr > 0.3)
			ab = Math.max(ab, 0.5 + 1.6 * tr * Math.abs(Math.sin(t * 23)));
		p[8] = (float) ab;
		p[9] = (float) (0.4 + 0.25 * c.escuro * (1 - c.abre));
		double r = 0;
		for (double[] m : RADIAL)
			r = Math.max(r, m[1] * soco(t, m[0], m[2]));
		p[14] = (float) Math.min(0.2, r);
		p[17] = (float) brancoTela(t);
		return p;
	}

	// {palco rgb, ator rgb}
	static double[] tintas(double t) {
		Quadro c = estado(t);
		double esc = c.escuro, abre = c.abre;
		double[] palco = mistura(mistura(new double[] { 1, 0.84, 0.68 }, new double[] { 0.3, 0.34, 0.48 }, esc), new double[] { 1, 0.9, 0.76 }, abre);
		double[] ator = mistura(mistura(new double[] { 1, 0.9, 0.78 }, new double[] { 0.5, 0.56, 0.74 }, esc), new double[] { 1.08, 1, 0.9 }, abre);
		// quanto das esferas ainda brilha (acesas e nao viradas pedra)
		double acesas = 0;
		for (double[] e : c.esferas)
			acesas += e[4] * (1 - e[5]);
		// The divide by 7 assumes exactly seven spheres, so the result lies in 0-1.
		acesas /= 7;
		// The 1.3 and 1.2 caps apply only to this glow pass. The later mixes can still push
		// channels above 1 through targets such as 1.15 or 1.2.
		if (t < 20.14f) {
			double[] ka = { 0.45, 0.22, 0.02 }, kp = { 0.3, 0.15, 0.02 };
			for (int i = 0; i < 3; i++) {
				ator[i] = Math.min(1.3, ator[i] + ka[i] * acesas * (0.4 + 0.6 * esc));
				palco[i] = Math.min(1.2, palco[i] + kp[i] * acesas * esc);
			}
		}
		double fl = c.relampago;
		if (fl > 0) {
			ator = mistura(ator, new double[] { 0.85, 0.92, 1.2 }, 0.6 * fl);
			palco = mistura(palco, new double[] { 0.8, 0.88, 1.15 }, 0.6 * fl);
		}
		if (t >= 16.12f && t < 20.14f)
			ator = mistura(ator, new double[] { 0.8, 1.15, 0.9 }, 0.5 * suave((t - 18.36f + 0.5) / 1.2));
		if (t >= 20.14f)
			ator = mistura(ator, new double[] { 1, 1.16, 1 }, 0.6 * (1 - abre));
		return new double[] { palco[0], palco[1], palco[2], ator[0], ator[1], ator[2] };
	}

	static double brancoCeu(double t) {
		return t >= 18.36f && t < 20.14f ? 0.9 * suave((t - 18.36f) / (20.14f - 18.36f)) : 0;
	}

	// cor do fog, clareando com o branco do ceu
	static double[] fogcor(double t) {
		Quadro c = estado(t);
		double[] hz = mistura(mistura(new double[] { 1, 0.62, 0.34 }, new double[] { 0.07, 0.08, 0.11 }, c.escuro), new double[] { 0.95, 0.78, 0.52 }, c.abre * 0.45);
		double br = brancoCeu(t);
		return new double[] { hz[0] * (1 - br) + br, hz[1] * (1 - br) + br, hz[2] * (1 - br) + br };
	}

	static double brancoDoA(double t) {
		return t >= 18.36f ? 0.55 * soco(t, 18.36f, 0.5) + 0.35 * suave((t - 18.36f) / (20.14f - 18.36f)) : 0;
	}

	static double brancoDoB(double t) {
		return 0.45 * soco(t, 24.11f, 0.3);
	}

	// -1 = sem aura
	static double auraDoA(double t) {
		// Returning -1, rather than 0, tells the caller to draw no aura at all.
		if (t < 18.060000610351562)
			return -1;
		return suave((t - 18.36f + 0.3) / 0.5) * (0.5 + 0.5 * suave((t - 20.14f + 0.7) / 0.6));
	}

	static double escalaAuraDoA(double t) {
		return 1 + 0.35 * soco(t, 18.36f, 0.6);
	}

	static double auraDoB(double t) {
		double a = 0.35 * (1 - suave((t - 20.14f - 1.5) / 1.0));
		if (t >= 24.01000061035156)
			a = Math.max(a, 0.8 - 0.4 * suave((t - 24.11f - 1.0) / 1.5));
		return a;
	}

	static double escalaAuraDoB(double t) {
		return 1.05 + 0.3 * soco(t, 24.11f, 0.7);
	}

	static double raiosDoA(double t) {
		return t >= 18.060000610351562 ? 0.6 * auraDoA(t) : -1;
	}

	static double raiosDoB(double t) {
		return t >= 24.01000061035156 ? 0.55 * auraDoB(t) : -1;
	}

	static double linhas(double t) {
		double bate = Math.max(Math.max(soco(t, 8.12f, 0.5), soco(t, 18.36f, 0.55)), Math.max(soco(t, 24.11f, 0.6), 0.6 * soco(t, 16.12f, 0.4)));
		return 0.55 * bate;
	}

	// preto de entrada e de saida do clip
	static double preto(double t) {
		double p = 0;
		if (t < 0.4)
			p = 1 - t / 0.4;
		if (t > 30.1f)
			p = Math.max(p, Math.min(1, (t - 30.6f + 0.5) / 0.5));
		return p;
	}

	// cache do ultimo quadro: o mesmo t devolve o mesmo quadro.
	private static Quadro ultimo;

	/**
	 * The cached Quadro is shared by every caller with the same t (filtro, tintas and fogcor each
	 * call this), so callers must not change its fields. The match is on exact double equality.
	 */
	static Quadro estado(double t) {
		Quadro q = ultimo;
		if (q != null && q.t == t)
			return q;
		q = new Quadro();
		q.t = t;
		q.s = sCabeca(t);
		double[] o = olharDragao(t);
		q.olhar = o[0];
		q.empina = o[1];
		q.boca = o[2];
		q.ondula = ondula(t);
		q.feixe = feixe(t);
		q.escuro = escuridao(t);
		q.abre = abertura(t);
		q.redemoinho = redemoinho(t);
		q.relampago = relampago(t);
		q.esferas = esferas(t);
		q.sg = sEspirito(t);
		double[] g = espirito(t);
		q.espirito = g[0];
		q.gboca = g[1];
		q.gfrente = g[2];
		ultimo = q;
		return q;
	}

	// angulo acumulado do anel de esferas
	static double giroAnel(double t) {
		double fe = 8.12f, pd = 22.12f, d0 = 10.5, d1 = 12.4f;
		// The ring turns at 2 rad/s until d0. It then slows linearly to 0.35 rad/s by d1, adding
		// about 0.35*1.9 + 1.65*0.95 = 2.23 rad over that span. After that it keeps 0.35 rad/s,
		// plus a quadratic push from pd - 0.95.
		double a = 2 * Math.min(Math.max(t - fe, 0), d0 - fe);
		double u = Math.min(Math.max(t - d0, 0), d1 - d0);
		a += 0.35 * u + 1.65 * (u - u * u / (2 * (d1 - d0)));
		a += 0.35 * Math.max(t - d1, 0);
		double v = Math.min(Math.max(t - (pd - 0.95), 0), 0.95);
		a += 1.6 * v * v / 0.95;
		return a;
	}

	// 7 esferas {x,y,z,giroDeg,acesa,pedra,rastro}: sobem do chao,
	// juntam-se no anel, descem, sobem alto e se espalham depois de pd.
	static double[][] esferas(double t) {
		// DSH_ESFERAS needs at least seven entries. Index 6 is taken as the last sphere, and junta
		// reaches 1 at fe - 0.04.
		double e7 = TransformCinemaSuperformsPlanos.DSH_ESFERAS[6];
		double fe = 8.12f, tr = 20.14f, pd = 22.12f;
		double junta = suave((t - e7) / (fe - e7 - 0.04));
		double desce = suave((t - 10.5) / (12.4f - 10.5));
		double alto = suave((t - 16.12f - 0.1) / 1.1);
		double ergue = suave((t - (pd - 0.95)) / 0.9);
		double giroAnel = giroAnel(t);
		double[][] out = new double[7][];
		for (int k = 0; k < 7; k++) {
			double a = Math.toRadians(90.0 + k * 360.0 / 7.0);
			double ek = TransformCinemaSuperformsPlanos.DSH_ESFERAS[k];
			double acesa = suave((t - ek + 0.04) / 0.16) * (1 - 0.55 * desce);
			double yChao = 0.2847656309604645;
			double sob = suave((t - ek) / 0.7);
			double y = yChao + (0.85f - yChao) * sob;
			// Each stage lerps toward its own radius and height, so a later stage at weight 1
			// fully overrides the earlier ones. The order of these lines matters.
			double r = 2.6f - 1.8f * junta;
			y += (3.6f - y) * junta;
			r += (1.6f - r) * desce;
			y += (0.6f - y) * desce;
			r += (3.1f - r) * alto;
			y += (5.6f - y) * alto;
			r += (0.95f - r) * ergue;
			y += (3.9f - y) * ergue;
			y += (0.06 * sob + 0.04 * junta) * Math.sin(t * 2.6 + k * 1.7);
			double ang = a + 1.2 * junta + giroAnel;
			double x = Math.cos(ang) * r;
			double z = Math.sin(ang) * r;
			double giro = 20.0 * k + 25.0 * Math.max(0, t - ek) + 140.0 * ergue * Math.max(0, t - pd + 0.95);
			double pedra = suave((t - tr + 0.25) / 0.5);
			double rastro = 0;
			if (t >= pd) {
				// At pd, ergue is already 1 (0.95/0.9 > 1), and d = 0.95 and y = 3.9 match ergue's
				// targets. The 1.2 matches junta's full offset. The launch therefore starts where
				// the ring left off, staggered by 0.015 s per sphere.
				double angd = a + 1.2 + giroAnel(pd);
				double u = t - pd + 0.015 * k;
				double d = 0.95f + 9 * u + 30 * u * u;
				x = Math.cos(angd) * d;
				z = Math.sin(angd) * d;
				y = 3.9f + 6 * u + 13 * u * u;
				// The trail rises over 0.12 s and fades between 1.5 and 2 s after launch. The glow
				// follows the trail.
				rastro = suave(u / 0.12) * (1 - suave((u - 1.5) / 0.5));
				acesa = rastro;
			} else if (t >= tr - 0.25)
				acesa *= 1 - suave((t - tr + 0.25) / 0.5);
			out[k] = new double[] { x, y, z, giro, acesa, pedra, rastro };
		}
		return out;
	}

	static double feixe(double t) {
		double fe = 8.12f;
		if (t < fe - 0.02)
			return 0;
		// This ramps up over 0.06 s starting 0.02 s before fe, and fades out between 10.4 and
		// 11.6.
		return Math.min(1, (t - fe + 0.02) / 0.06) * (1 - suave((t - 10.4) / 1.2));
	}

	static double escuridao(double t) {
		double d = 0;
		for (float e : TransformCinemaSuperformsPlanos.DSH_ESFERAS)
			d += suave((t - e) / 0.55);
		// 82% comes from the seven spheres, each darkening over 0.55 s, and 18% from fe. The total
		// peaks at 1.
		return (d / 7) * 0.82 + 0.18 * suave((t - 8.12f) / 0.5);
	}

	static double abertura(double t) {
		return suave((t - 22.12f) / 1.7);
	}

	static double redemoinho(double t) {
		return suave((t - TransformCinemaSuperformsPlanos.DSH_ESFERAS[2]) / 4.0) * (1 - abertura(t));
	}

	static double relampago(double t) {
		double k = 0;
		for (float r : TransformCinemaSuperformsPlanos.DSH_RELAMPAGOS) {
			double i = t - r;
			if (!(i >= 0 && i < 0.35))
				continue;
			// pisca-pisca irregular; MAX, nao soma.
			k = Math.max(k, (1 - i / 0.35) * (((int) (i * 30) % 3 == 1) ? 0.35 : 1));
		}
		return k;
	}

}
