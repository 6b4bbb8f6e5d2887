/*
 * Service-side implementation of the binder interface that forwards each call to a
 * BackupRestoreBaseService. Each of the five backup and restore entries first checks
 * hasBackupPermission and returns 2 when refused. If allowed, it clears the service's shared
 * canceled flag, runs the matching on* method and returns its code; any Exception is logged and
 * becomes 20. Cancel, count, error-string and updater calls pass straight through without the
 * permission check.
 */
package com.htc.backuprestore.sd.lib;

class BackupRestoreServiceStub extends IBackupRestoreService.Stub {
	/**
	 * Shared with the service: the stub reads its permission state and writes its canceled flag
	 * and progressUpdater field.
	 */
	final BackupRestoreBaseService service;

	BackupRestoreServiceStub(final BackupRestoreBaseService backupService) {
		super();
		service = backupService;
	}

	@Override
	public int performBackup(final String path) {
		int result;
		if (service.hasBackupPermission()) {
			// Reset before the run, so a cancel left over from an earlier operation does not stop
			// this one.
			service.canceled.set(false);
			try {
				result = service.onBackup(path);
			} catch (final Exception e) {
				LogUtils.e(BackupRestoreBaseService.logTag, e.getMessage(), e);
				// Only Exception is caught, so an Error still propagates. A thrown exception is
				// reported to the caller as code 20, not as a remote exception.
				result = 20;
			}
		} else {
			result = 2;
		}
		return result;
	}

	@Override
	public int performBackupToZip(final String path, final String password) {
		int result;
		if (service.hasBackupPermission()) {
			service.canceled.set(false);
			try {
				result = service.onBackupToZip(path, password);
			} catch (final Exception e) {
				LogUtils.e(BackupRestoreBaseService.logTag, e.getMessage(), e);
				result = 20;
			}
		} else {
			result = 2;
		}
		return result;
	}

	@Override
	public int performRestore(final String path, int lastProgress) {
		int result;
		if (service.hasBackupPermission()) {
			service.canceled.set(false);
			try {
				result = service.onRestore(path, lastProgress);
			} catch (final Exception e) {
				LogUtils.e(BackupRestoreBaseService.logTag, e.getMessage(), e);
				result = 20;
			}
		} else {
			result = 2;
		}
		return result;
	}

	@Override
	public int performRestoreFromZip(String zipPath, String password, int lastProgress) {
		int result;
		if (service.hasBackupPermission()) {
			service.canceled.set(false);
			try {
				result = service.onRestoreFromZip(zipPath, password, lastProgress);
			} catch(final Exception e) {
				LogUtils.e(BackupRestoreBaseService.logTag, e.getMessage(), e);
				result = 20;
			}
		} else {
			result = 2;
		}
		return result;
	}

	@Override
	public int performRestoreLegacy(final String zipPath) {
		int result;
		if(service.hasBackupPermission()) {
			service.canceled.set(false);
			try {
				result = service.onRestoreLegacy(zipPath);
			} catch (final Exception e) {
				LogUtils.e(BackupRestoreBaseService.logTag, e.getMessage(), e);
				result = 20;
			}
		} else {
			result = 2;
		}
		return result;
	}

	@Override
	public void performCancel() {
		// Unlike the perform calls, cancelling is not gated by hasBackupPermission.
		service.cancel();
	}

	@Override
	public int getBackupCount() {
		return service.getBackupCount();
	}

	@Override
	public String getAgentSpecificErrorString(int errorcode) {
		return service.getAgentSpecificErrorString(errorcode);
	}

	@Override
	public void setProgressUpdater(final IProgressUpdater updater) {
		// Replaces the updater the service reports progress through; null is stored as is.
		service.progressUpdater = updater;
	}
}
