/*
 * Draws planar YUV video frames with OpenGL ES 2.0. writeSample copies one byte array into three
 * buffers under the renderer's own lock: a full-size Y plane first, then quarter-size U and V
 * planes. onDrawFrame takes the same lock and, once a nonzero size and all three buffers exist,
 * has draw upload them as three luminance textures and paint a full-screen quad whose fragment
 * shader turns them into RGB. onSurfaceCreated must run first, since it generates the texture
 * names, links the program and builds the vertex buffers that draw uses.
 */
package hsl.p2pipcam.activity;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {
	private RenderListener listener;

	/**
	 * Size of the last frame stored by writeSample; both stay 0 until the first nonzero frame, and
	 * onDrawFrame draws nothing while either is 0.
	 */
	int mHeight = 0;
	ByteBuffer mUByteBuffer = null;
	ByteBuffer mVByteBuffer = null;
	int mWidth = 0;
	ByteBuffer mYByteBuffer = null;
	FloatBuffer positionBuffer = null;
	int positionSlot = 0;
	int programHandle = 0;
	int texRangeSlot = 0;
	/**
	 * Texture names from onSurfaceCreated: index 0 holds the Y plane, 1 the U plane and 2 the V
	 * plane, matched by index to the sampler locations in textureSlot.
	 */
	int[] texture = new int[3];
	int[] textureSlot = new int[3];
	int vertexShader = 0;
	int yuvFragmentShader = 0;

	byte[] yuvData = null;

	/** 纹理信息 */
	FloatBuffer textCoodBuffer = null;

	/**
	 * Cleared by writeSample when it stores a frame and set again after each draw, so a frame that
	 * repeats the last one is drawn only after a 10 ms pause.
	 */
	boolean bNeedSleep = true;
	private boolean isTakePicture = false;

	/**
	 * 纹理信息数据
	 */
	final float[] textCoodBufferData = { 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F,
			0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F };
	/**
	 * 顶点信息数据
	 */
	final float[] positionBufferData = { -1.0f, 1.0f, 0.0f, 1.0f, -1.0f, -1.0f,
			0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f };

	/**
	 * GLSurfaceView applies the ES 2.0 request only when it is set before setRenderer, so the
	 * renderer must be built before it is attached.
	 */
	public MyRender(GLSurfaceView _surface) {
		_surface.setEGLContextClientVersion(2);
	}

	/**
	 * The next writeSample with a nonzero size clears this flag and passes that frame to
	 * listener.takePicture, so each request yields at most one frame.
	 */
	public void setTakePicture(boolean isTakePicture) {
		this.isTakePicture = isTakePicture;
	}

	public void setListener(RenderListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the shader name, or 0 when creation or compilation fails; a shader that failed to
	 * compile is deleted first.
	 */
	public static int compileShader(String p_Source, int p_Type) {
		// 创建shader
		int l_Shader = GLES20.glCreateShader(p_Type);
		int[] compileStatus = new int[1];
		if (l_Shader != 0) {
			GLES20.glShaderSource(l_Shader, p_Source); // 设置shader的源代码
			GLES20.glCompileShader(l_Shader); // 编译shader
			// 获取编译的状态
			GLES20.glGetShaderiv(l_Shader, GLES20.GL_COMPILE_STATUS,
					compileStatus, 0);
			// 如果编译失败，删除shader
			if (compileStatus[0] == 0) {
				GLES20.glDeleteShader(l_Shader);
				l_Shader = 0;
			}
		}
		return l_Shader;
	}

	/**
	 * 顶点shader和片元shader
	 */
	public long createShaders() {
		// yuv图片片元shader
		String yuvFragmentShaderString = "uniform sampler2D Ytex;\n";
		yuvFragmentShaderString += "uniform sampler2D Utex;\n";
		yuvFragmentShaderString += "uniform sampler2D Vtex;\n";

		yuvFragmentShaderString += "precision mediump float;  \n";
		yuvFragmentShaderString += "varying vec4 VaryingTexCoord0; \n";
		yuvFragmentShaderString += "vec4 color;\n";
		yuvFragmentShaderString += "void main()\n";
		yuvFragmentShaderString += "{\n";
		yuvFragmentShaderString += "float yuv0 = (texture2D(Ytex,VaryingTexCoord0.xy)).r;\n";
		yuvFragmentShaderString += "float yuv1 = (texture2D(Utex,VaryingTexCoord0.xy)).r;\n";
		yuvFragmentShaderString += "float yuv2 = (texture2D(Vtex,VaryingTexCoord0.xy)).r;\n";
		yuvFragmentShaderString += "\n";
		// Each constant re-centres a chroma value on 0.5: 0.7011 is 1.4022 × 0.5, 0.53005 is
		// (0.3456 + 0.7145) × 0.5 and 0.8855 is 1.771 × 0.5, so Y = U = V = 0.5 gives r = g = b =
		// 0.5 before clamping to 0..1.
		yuvFragmentShaderString += "color.r = yuv0 + 1.4022 * yuv2 - 0.7011;\n";
		yuvFragmentShaderString += "color.r = (color.r < 0.0) ? 0.0 : ((color.r > 1.0) ? 1.0 : color.r);\n";
		yuvFragmentShaderString += "color.g = yuv0 - 0.3456 * yuv1 - 0.7145 * yuv2 + 0.53005;\n";
		yuvFragmentShaderString += "color.g = (color.g < 0.0) ? 0.0 : ((color.g > 1.0) ? 1.0 : color.g);\n";
		yuvFragmentShaderString += "color.b = yuv0 + 1.771 * yuv1 - 0.8855;\n";
		yuvFragmentShaderString += "color.b = (color.b < 0.0) ? 0.0 : ((color.b > 1.0) ? 1.0 : color.b);\n";
		yuvFragmentShaderString += "gl_FragColor = color;\n";
		yuvFragmentShaderString += "}\n";

		// yuv图片顶点shader
		String yuvVertexShaderString = "uniform mat4 uMVPMatrix;   \n";
		yuvVertexShaderString += "attribute vec4 vPosition;  \n";
		yuvVertexShaderString += "attribute vec4 myTexCoord; \n";
		yuvVertexShaderString += "varying vec4 VaryingTexCoord0; \n";
		yuvVertexShaderString += "void main(){               \n";
		yuvVertexShaderString += "VaryingTexCoord0 = myTexCoord; \n";
		yuvVertexShaderString += "gl_Position = vPosition; \n";
		yuvVertexShaderString += "}  \n";

		int[] link_status = new int[1];
		// 编译顶点shader
		vertexShader = compileShader(yuvVertexShaderString,
				GLES20.GL_VERTEX_SHADER);
		// 编译片元shader
		yuvFragmentShader = compileShader(yuvFragmentShaderString,
				GLES20.GL_FRAGMENT_SHADER);
		// 创建程序
		programHandle = GLES20.glCreateProgram();
		// 关联 shader到 program中
		GLES20.glAttachShader(programHandle, vertexShader);
		GLES20.glAttachShader(programHandle, yuvFragmentShader);
		// 将 OpenGL ES 程序链接到 glCreateProgram 创建的空程序对象中
		GLES20.glLinkProgram(programHandle);
		// 获取link状态
		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, link_status,
				0);
		// On a failed link destroyShaders deletes the program and both shaders and zeroes their
		// handles; the lookups below still run and 0 is still returned.
		if (link_status[0] == 0) {
			// 如果有错误那么destory掉所有环境
			destroyShaders();
		}
		// 下面代码用于获取yuvVertexShader、yuvFragmentShader里面的参数
		// 获取纹理坐标
		texRangeSlot = GLES20.glGetAttribLocation(programHandle, "myTexCoord");
		// 获取所有纹理
		textureSlot[0] = GLES20.glGetUniformLocation(programHandle, "Ytex");
		textureSlot[1] = GLES20.glGetUniformLocation(programHandle, "Utex");
		textureSlot[2] = GLES20.glGetUniformLocation(programHandle, "Vtex");

		// 获取顶点信息属性映射信息
		positionSlot = GLES20.glGetAttribLocation(programHandle, "vPosition");
		return 0;
	}

	/**
	 * Each handle is checked and reset to 0, so a repeated call deletes nothing twice.
	 */
	public long destroyShaders()
	{
		// 判断关联id
		if (programHandle != 0) {
			// 分离片元shader
			GLES20.glDetachShader(programHandle, yuvFragmentShader);
			// 分离顶点shader
			GLES20.glDetachShader(programHandle, vertexShader);
			// 删除程序
			GLES20.glDeleteProgram(programHandle);
			programHandle = 0;
		}
		// 判断片元id
		if (yuvFragmentShader != 0) {
			// 删除片元shader
			GLES20.glDeleteShader(yuvFragmentShader);
			yuvFragmentShader = 0;
		}
		// 判断顶点id是否为0
		if (vertexShader != 0) {
			// 删除顶点shader
			GLES20.glDeleteShader(vertexShader);
			vertexShader = 0;
		}
		return 0;
	}

	/**
	 * Each glActiveTexture picks the unit that the following loadTexture fills, so units 0, 1 and
	 * 2 hold Y, U and V, and the glUniform1i calls point the samplers at them. A 640×480 frame
	 * uploads a 640×480 Y texture and two 320×240 chroma textures. Buffers are rewound because
	 * glTexImage2D reads from the current position.
	 */
	public int draw(ByteBuffer p_YBuffer, ByteBuffer p_UBuffer,
			ByteBuffer p_VBuffer, int textureWidth, int textureHeight) {
		// 主动清屏
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// 设置背景色为黑色
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// 指定要用的渲染程序
		GLES20.glUseProgram(programHandle);

		p_YBuffer.position(0);
		// 激活纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// 加载纹理
		loadTexture(texture[0], textureWidth, textureHeight, p_YBuffer);

		p_UBuffer.position(0);
		// 激活纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// 加载纹理
		loadTexture(texture[1], textureWidth >> 1, textureHeight >> 1, p_UBuffer);

		p_VBuffer.position(0);
		// 激活纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		// 加载纹理
		loadTexture(texture[2], textureWidth >> 1, textureHeight >> 1, p_VBuffer);

		// 指定各采样器对应的纹理单元
		GLES20.glUniform1i(textureSlot[0], 0);
		GLES20.glUniform1i(textureSlot[1], 1);
		GLES20.glUniform1i(textureSlot[2], 2);

		// Both attributes take four packed floats per vertex with stride 0, matching the arrays
		// built by loadVBOs.
		positionBuffer.position(0);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glVertexAttribPointer(positionSlot, 4, GLES20.GL_FLOAT, false,
				0, positionBuffer);

		 textCoodBuffer.position(0);
		 GLES20.glEnableVertexAttribArray(texRangeSlot);
		 GLES20.glVertexAttribPointer(texRangeSlot, 4, GLES20.GL_FLOAT,
		 false, 0, textCoodBuffer);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// 取消映射纹理信息
		GLES20.glDisableVertexAttribArray(positionSlot);
		GLES20.glDisableVertexAttribArray(texRangeSlot);
		return 0;
	}

	/**
	 * Replaces the bound texture's whole contents with single-byte luminance texels, read in the
	 * shader through .r. Clamp-to-edge wrapping and a non-mipmap filter are what OpenGL ES 2.0
	 * requires for sides that are not powers of two.
	 */
	public int loadTexture(int p_Index, int width, int height, Buffer p_Buffer) {
		// 绑定纹理
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, p_Index);
		// 设置纹理过滤模式
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// 设置纹理过滤模式
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// 设置 wrap 模式
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置 wrap 模式
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, p_Buffer);
		return 0;
	}

	/**
	 * 加载初始化顶点和纹理信息
	 */
	public int loadVBOs() {
		// GL reads vertex data from direct native-order buffers; 16 floats of 4 bytes take 64
		// bytes each. Position (-1, 1) pairs with texture (0, 0) and (-1, -1) with (0, 1), so each
		// plane's first row appears at the top.
		textCoodBuffer = ByteBuffer
				.allocateDirect(textCoodBufferData.length * (Float.SIZE / 8))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		textCoodBuffer.put(textCoodBufferData).position(0);
		positionBuffer = ByteBuffer
				.allocateDirect(positionBufferData.length * (Float.SIZE / 8))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		positionBuffer.put(positionBufferData).position(0);
		return 0;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// 主动清屏
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The lock keeps writeSample from refilling the planes mid-upload; the sleep runs while it
		// is held, so writeSample waits meanwhile.
		synchronized (this) {
			if ((this.mWidth != 0) && (this.mHeight != 0)
					&& (this.mYByteBuffer != null)
					&& (this.mUByteBuffer != null)
					&& (this.mVByteBuffer != null)) {
				if (this.bNeedSleep) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				this.bNeedSleep = true;
				draw(this.mYByteBuffer, this.mUByteBuffer, this.mVByteBuffer,
						this.mWidth, this.mHeight);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Textures, program and vertex buffers belong to the GL context, so they are rebuilt here
		// each time a context is created.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glGenTextures(3, texture, 0);
		createShaders();
		loadVBOs();
	}

	/**
	 * Only the position buffer is dropped; loadVBOs must run again before draw.
	 */
	public int unloadVBOs()
	{
		if (positionBuffer != null) {
			positionBuffer = null;
		}
		return 0;
	}

	/**
	 * Both callbacks run inside writeSample on the caller's thread with the lock held;
	 * initComplete fires on every nonzero-size frame.
	 */
	public interface RenderListener
	{
		void initComplete(int dataLen, int width, int height);

		void takePicture(byte[] data, int width, int height);
	}

	/**
	 * 将YUV数据转化为YUV三个通道数据
	 * 
	 * @param data
	 * @param width
	 * @param height
	 */
	public void writeSample(byte[] data, int width, int height)
	{
		synchronized (this) {
			if ((width == 0) || (height == 0))
				return;
			if (listener != null) {
				listener.initComplete(data.length, width, height);
			}
			if (isTakePicture) {
				isTakePicture = false;
				if (listener != null)
					listener.takePicture(data, width, height);
			}
			// Planes are reallocated only on a size change. For 640×480, Y holds 307200 bytes and
			// U and V 76800 each; data needs 460800 bytes, or put throws.
			if ((width != mWidth) || (height != mHeight)) {
				mWidth = width;
				mHeight = height;
				// 初始化
				this.mYByteBuffer = ByteBuffer.allocate(this.mWidth
						* this.mHeight);
				this.mUByteBuffer = ByteBuffer.allocate(this.mWidth
						* this.mHeight / 4);
				this.mVByteBuffer = ByteBuffer.allocate(this.mWidth
						* this.mHeight / 4);
			}
			// U starts at width × height and V at width × height × 5 / 4, 307200 and 384000 for
			// 640×480; each buffer is rewound so draw reads from the start.
			if (mYByteBuffer != null) {
				// 设置共享资源起始位置
				mYByteBuffer.position(0);
				// 将Y通道数据赋值进去
				mYByteBuffer.put(data, 0, mWidth * mHeight);
				mYByteBuffer.position(0);
			}
			if (mUByteBuffer != null) {
				// 设置共享资源起始位置
				mUByteBuffer.position(0);
				// 将U通道数据赋值进去
				mUByteBuffer.put(data, mWidth * mHeight, mWidth * mHeight / 4);
				mUByteBuffer.position(0);
			}
			if (mVByteBuffer != null) {
				// 设置共享资源起始位置
				mVByteBuffer.position(0);
				// 将V通道数据赋值进去
				mVByteBuffer.put(data, mWidth * mHeight * 5 / 4, mWidth
						* mHeight / 4);
				mVByteBuffer.position(0);
			}
			this.bNeedSleep = false;
		}
	}
}
