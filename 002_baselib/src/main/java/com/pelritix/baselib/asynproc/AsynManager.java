package com.pelritix.baselib.asynproc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsynManager<V> {
	private static ExecutorService service;
	
	public AsynManager() {
		service = Executors.newCachedThreadPool();
	}
	
	public Future<V> execute(AsynProcess thread) {
		return service.submit(thread);
	}

}
