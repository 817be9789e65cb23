package com.pelritix.baselib.task;

import com.pelritix.baselib.exception.AppException;
import com.pelritix.baselib.log.CustomLogger;
import com.pelritix.baselib.service.ServiceRegistry;
import com.pelritix.baselib.xml.XmlDocument;
import com.pelritix.baselib.xml.element.XmlIni;
import com.pelritix.baselib.xml.element.XmlIniSection;
import com.pelritix.baselib.xml.element.XmlProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskSchedule extends Thread {

	private boolean bStop = false;
	private ArrayList alTasks = new ArrayList(5);
	private CustomLogger logger = null;
	private static TaskSchedule taskSchedule = null;

	private TaskSchedule() throws AppException {
		super("TaskSchedule");
		logger = (CustomLogger) ServiceRegistry.getInstance().lookup(
				"logger.BusinessLog");
	}

	public static TaskSchedule getInstance() throws AppException {
		if (taskSchedule == null) {
			taskSchedule = new TaskSchedule();
		}
		return taskSchedule;
	}

	public void run() {
		while (!bStop) {
			try {
				int iSize = alTasks.size();
				for (int i = 0; i < iSize; i++) {
					Task task = (Task) alTasks.get(i);
					task.checkTask();
				}
				sleep(10 * 1000);// 10s
			} catch (InterruptedException e) {
			}
		}
	}

	public void stopThread() {
		bStop = true;
	}

	public void init(String sysDataPath) throws AppException {
		String sysRoot = sysDataPath;

		try {
			sysDataPath = sysDataPath + File.separator + "SYSDATA";
			logger.info("init tasks....");
			String taskFile = sysDataPath + File.separator + "Task.xml";
			String taskTypeFile = sysDataPath + File.separator + "TaskType.xml";
			XmlIni iniTasks = XmlDocument.loadXmlIni(taskFile);
			XmlProperty propTaskType = XmlDocument
					.loadXmlProperty(taskTypeFile);
			List taskList = iniTasks.listSection();
			for (int i = 0; i < taskList.size(); i++) {
				XmlIniSection secTask = (XmlIniSection) taskList.get(i);
				String taskType = secTask.getFieldValue("tasktype");
				Task task = null;
				try {
					task = (Task) Class.forName(
							propTaskType.getFieldValue(taskType)).newInstance();
				} catch (Exception ex) {
					throw new AppException("FRBL019 " + taskType + " ;"
							+ ex.getMessage());
				}
				task.init(secTask, sysRoot);
				if (task.isAvailable()) {
					alTasks.add(task);
				} else {
					logger.error("add task failed: " + task.taskName);
				}
			}
		} catch (AppException e) {
			this.bStop = true;
			throw new AppException("FRBL020 " + e.getMessage(), e);
		}
	}

}
