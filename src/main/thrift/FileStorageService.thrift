// 文件存储服务（Thrift版）: FileStorageServiceThriftImpl, served by StartThriftServer on port 8332
namespace java com.hc360.rsf.imgup.thrift

struct FileInfo {
	1: optional string fileName,      // 文件名（取后缀）
	2: optional binary fileContext,   // 文件内容
	3: optional string businTyp,      // 业务类型
	4: optional string isReturnUrl,   // "NOT_URL" 时只返回fileId
	5: optional string fileUrl,       // 文件url或fileId
	6: optional i32 operateResult,    // 0 成功，-1 异常
}

service FileStorageServiceThrift {
	list<FileInfo> createFile(1: list<FileInfo> filemap),
	list<FileInfo> removeFile(1: list<FileInfo> filemap),
	list<FileInfo> findFile(1: list<FileInfo> filemap),
}
